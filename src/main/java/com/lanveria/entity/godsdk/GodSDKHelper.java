/*
 * Lazily created singleton that forwards the activity lifecycle to the SDK and turns the SDK's
 * callbacks into answers for Lua. Pay and special-method results pass through answer, which merges
 * the SDK's return map with a flag and the status fields and sends the JSON through
 * answerOnLuaThread under a fixed name. Login, switch and logout results go through answerLogin
 * instead, which writes the ThirdPartyLogin dictionary on the Lua thread and then calls the Lua
 * function named for that request. The two support queries answer synchronously through
 * luaCallEvent.
 */
package com.lanveria.entity.godsdk;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.entity.godsdk.getui.GeTuiHelper;
import com.lanveria.entity.godsdk.thirdPartyLogin.ThirdPartyLoginHandler;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.godsdk.core.TenPaySDK;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's face of the pay/login/share SDK: hands it the activity, the plug-ins and the
 * lifecycle, and answers Lua's pay, special-method and third-party login requests.
 */
public class GodSDKHelper {
	private static final String TAG = "GodSDKHelper";
	/** 真 */
	private static final int kTrue = 1;
	/** 假 */
	private static final int kFalse = 0;
	/** 支付宝 支付模式 */
	private static final String ALIPAY_PMODE = "217";

	/**
	 * Created on first use inside the synchronized getInstance.
	 */
	private static GodSDKHelper sInstance;

	private GodSDKHelper() {
	}

	public static synchronized GodSDKHelper getInstance() {
		if (sInstance == null) {
			sInstance = new GodSDKHelper();
		}
		return sInstance;
	}

	/** 初始化：交给SDK当前activity和随包插件，并读回上次的推送id */
	public void init() {
		GodSDK.getInstance().init(Game.mActivity, new TenPaySDK());
		GeTuiHelper.loadLastClientId(Game.mActivity);
	}

	/**
	 * The lifecycle methods from here down to onActivityResult forward unchanged to the SDK
	 * singleton and keep no state of their own.
	 */
	public void onCreate() {
		GodSDK.getInstance().onCreate();
	}

	public void onStart() {
		GodSDK.getInstance().onStart();
	}

	public void onRestart() {
		GodSDK.getInstance().onRestart();
	}

	public void onResume() {
		GodSDK.getInstance().onResume();
	}

	public void onPause() {
		GodSDK.getInstance().onPause();
	}

	public void onStop() {
		GodSDK.getInstance().onStop();
	}

	public void onDestroy() {
		GodSDK.getInstance().onDestroy();
	}

	public void onNewIntent(Intent intent) {
		GodSDK.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GodSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/** 支付宝账号检查，只记录结果 */
	public void AlipaySimpleCheckAccount(Activity activity) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("activity", activity);
		// The activity travels inside the params map under "activity". Both outcomes are only
		// logged, and Lua is not told the result.
		GodSDKIAP.getInstance().callSpecialMethod(ALIPAY_PMODE, "AlipaySimpleCheckAccount", map, new SpecialMethodListener() {

			@Override
			public void onCallSuccess(CallbackStatus status, Map returnMap) {
				Log.d(TAG, "AlipaySimpleCheckAccount success " + status.getMsg());
			}

			@Override
			public void onCallFailed(CallbackStatus status, Map returnMap) {
				Log.d(TAG, "AlipaySimpleCheckAccount failed " + status.getMsg());
			}
		});
	}

	/**
	 * Lua调用SDK专有方法，参数 {"pmode":..,"method":..,"params":{..}}，结果回传 callSpecialMethod
	 */
	public void callSpecialMethod(String params) {
		// Every answer for this request, whatever its source, reaches Lua under this one name.
		final String name = "callSpecialMethod";
		try {
			JSONObject json = new JSONObject(params);
			Map<String, Object> map = new HashMap<String, Object>();
			// Only the nested "params" object is copied, key by key. Values keep their JSON types,
			// so a nested object stays a JSONObject, and a missing "params" leaves the map empty.
			JSONObject args = json.optJSONObject("params");
			if (args != null) {
				for (Iterator<String> it = args.keys(); it.hasNext();) {
					String key = it.next();
					map.put(key, args.get(key));
				}
			}
			// A missing "pmode" or "method" throws JSONException, which the catch below answers
			// with flag 0.
			Object ret = GodSDKIAP.getInstance().callSpecialMethod(json.getString("pmode"), json.getString("method"), map,
					new SpecialMethodListener() {

						@Override
						public void onCallSuccess(CallbackStatus status, Map returnMap) {
							answer(name, kTrue, status, returnMap);
						}

						@Override
						public void onCallFailed(CallbackStatus status, Map returnMap) {
							answer(name, kFalse, status, returnMap);
						}
					});
			// A non-null direct return is answered at once as {"result":..} with flag 1,
			// independently of anything the listener sends.
			if (ret != null) {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("result", ret);
				answer(name, kTrue, null, result);
			}
		} catch (Exception e) {
			Log.e(TAG, "callSpecialMethod " + e);
			// With no status and no map, Lua receives only {"flag":0}.
			answer(name, kFalse, null, null);
		}
	}

	/** 支付，结果回传 requestGodSDKPay */
	public void requestGodSDKPay(String payParams, String pmode) {
		Log.d(TAG, "requestGodSDKPay pmode=" + pmode);
		// Both outcomes answer with the pmode the listener receives, not with the argument.
		GodSDKIAP.getInstance().pay(pmode, payParams, new IAPListener() {

			@Override
			public void onPaySuccess(CallbackStatus status, String pmode) {
				answer("requestGodSDKPay", kTrue, status, pmodeMap(pmode));
			}

			@Override
			public void onPayFailed(CallbackStatus status, String pmode) {
				answer("requestGodSDKPay", kFalse, status, pmodeMap(pmode));
			}
		});
	}

	public void requestLogin(String loginTag) {
		// Login, switch and logout differ only in the Lua function named for the answer; logout
		// passes "" as its tag.
		GodSDK.getInstance().login(loginTag, loginListener(ThirdPartyLoginHandler.LOGIN_CALLBACK, loginTag));
	}

	public void requestSwitchAccount(String loginTag) {
		GodSDK.getInstance().switchAccount(loginTag,
				loginListener(ThirdPartyLoginHandler.SWITCH_ACCOUNT_CALLBACK, loginTag));
	}

	public void requestGodSDKQuit() {
		GodSDK.getInstance().logout(loginListener(ThirdPartyLoginHandler.LOGOUT_CALLBACK, ""));
	}

	public void isSupportSwitchAccountForLua(String loginTag) {
		answerFlag("isThirdPartySupportSwitchAccount", GodSDK.getInstance().isSupportSwitchAccount(loginTag));
	}

	public void isSupportQuitForLua() {
		answerFlag("isThirdPartySupportLogout", GodSDK.getInstance().isSupportLogout());
	}

	/**
	 * Yes/no answers go straight through luaCallEvent as {"flag":1} or {"flag":0}.
	 */
	private void answerFlag(String name, boolean flag) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", flag ? kTrue : kFalse);
		HandlerManager.getHandlerManager().luaCallEvent(name, new JsonUtil(map).toString());
	}

	private static Map<String, Object> pmodeMap(String pmode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pmode", pmode);
		return map;
	}

	/** The SDK's answer with its status, {"flag":1|0,"mainStatus":..,"subStatus":..,"msg":..,...}. */
	private static Map<String, Object> statusMap(int flag, CallbackStatus status, Map returnMap) {
		// returnMap is copied first, so flag and the status keys overwrite any same-named keys
		// from the SDK. With a null status, only flag is added.
		Map<String, Object> map = new HashMap<String, Object>();
		if (returnMap != null) {
			map.putAll(returnMap);
		}
		map.put("flag", flag);
		if (status != null) {
			map.put("mainStatus", status.getMainStatus());
			map.put("subStatus", status.getSubStatus());
			map.put("msg", status.getMsg());
		}
		return map;
	}

	private void answer(String name, int flag, CallbackStatus status, Map returnMap) {
		HandlerManager.getHandlerManager().answerOnLuaThread(name, new JsonUtil(statusMap(flag, status, returnMap)).toString());
	}

	/** 登录类回调：写 ThirdPartyLogin 字典后 call_lua(callback) */
	private SDKListener loginListener(final String callback, final String loginTag) {
		return new SDKListener() {

			@Override
			public void onSuccess(CallbackStatus status, Map returnMap) {
				answerLogin(callback, loginTag, kTrue, status, returnMap);
			}

			@Override
			public void onFailed(CallbackStatus status, Map returnMap) {
				answerLogin(callback, loginTag, kFalse, status, returnMap);
			}
		};
	}

	private void answerLogin(final String callback, final String loginTag, final int flag, CallbackStatus status,
			Map returnMap) {
		// The token is taken out so that it travels only in KEY_TOKEN, and flag is removed because
		// it gets its own dictionary key.
		Map<String, Object> map = statusMap(flag, status, returnMap);
		final Object token = map.remove("token");
		map.remove("flag");
		// The JSON is built here on the callback's thread, so the map itself is never shared with
		// the Lua thread.
		final String params = new JsonUtil(map).toString();
		// The dictionary writes come before call_lua on the same Lua-thread task, so the Lua
		// callback reads the values just written.
		Game.mActivity.runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				// A missing token is written as "" rather than left as the previous value.
				AppActivity.dict_set_string(ThirdPartyLoginHandler.DICT_NAME, ThirdPartyLoginHandler.KEY_TOKEN,
						token == null ? "" : token.toString());
				AppActivity.dict_set_int(ThirdPartyLoginHandler.DICT_NAME, ThirdPartyLoginHandler.KEY_FLAG, flag);
				AppActivity.dict_set_string(ThirdPartyLoginHandler.DICT_NAME, ThirdPartyLoginHandler.KEY_LOGINTAG,
						loginTag == null ? "" : loginTag);
				AppActivity.dict_set_string(ThirdPartyLoginHandler.DICT_NAME, ThirdPartyLoginHandler.KEY_PARAMS, params);
				AppActivity.call_lua(callback);
			}
		});
	}
}
