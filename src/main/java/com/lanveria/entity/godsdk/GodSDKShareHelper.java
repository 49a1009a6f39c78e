package com.lanveria.entity.godsdk;

import android.os.Bundle;
import android.os.Message;

import com.lanveria.app.debug.Log;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKIAP;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bridge between Lua and the SDK's QQ share, the special methods of pay mode PMODE, built like
 * GodSDKWechatHelper: every failure is caught here, and the share's answer reaches Game's 1209.
 */
public class GodSDKShareHelper {
	/** 真 */
	private static final int kTrue = 1;
	/** 假 */
	private static final int kFalse = 0;
	/** QQ 分享模式 */
	public static final String PMODE = "432";

	private static GodSDKShareHelper sInstance;

	private GodSDKShareHelper() {
	}

	public static synchronized GodSDKShareHelper getInstance() {
		if (sInstance == null) {
			sInstance = new GodSDKShareHelper();
		}
		return sInstance;
	}

	/**
	 * 是否安装了支持分享的QQ
	 */
	public boolean isSupportQQ() {
		try {
			return (boolean) GodSDKIAP.getInstance().callSpecialMethod(PMODE, "isSupportQQ", null, null);
		} catch (Exception e) {
		}
		return false;
	}

	/** QQ，分享回调函数 */
	private static final SpecialMethodListener SHARE_CALLBACK = new SpecialMethodListener() {

		@Override
		public void onCallFailed(CallbackStatus status, Map returnMap) {
			sendResult(kFalse);
		}

		@Override
		public void onCallSuccess(CallbackStatus status, Map returnMap) {
			sendResult(kTrue);
		}
	};

	private static void sendResult(int isSuccess) {
		Message msg = Message.obtain();
		msg.what = 1209;
		Bundle b = new Bundle();
		b.putInt("isSuccess", isSuccess);
		b.putString("shareChannel", "qq");
		msg.setData(b);
		Log.v("GodSDKShareHelper", "qq share isSuccess=" + isSuccess);
		Game.getGameHandler().handleMessage(msg);
	}

	/**
	 * Lua调用，分享网页到QQ
	 * 
	 * @param jsonStr
	 *            参数 Json字符串：url, title, desc, headPath（图片网络地址，交给QQ）
	 */
	public void qqShareWebPage(String jsonStr) {
		// A missing url, title or desc sends nothing, and SHARE_CALLBACK never fires.
		try {
			JSONObject json = new JSONObject(jsonStr);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("url", json.getString("url"));
			map.put("title", json.getString("title"));
			map.put("desc", json.getString("desc"));
			map.put("imageUrl", json.optString("headPath"));
			Log.v("GodSDKShareHelper", "qqShareWebPage" + map.toString());
			GodSDKIAP.getInstance().callSpecialMethod(PMODE, "shareWebPage", map, SHARE_CALLBACK);
		} catch (Exception e) {
		}
	}
}
