/*
 * Runs pay, share, third-party login and WeChat entry-activity answers through the SDK as Lua and
 * the WeChat app reach them. Because no payment, share or login app is present, most paths end in
 * their failure answers. Lua-facing answers are read from the host's recorded calls and handed
 * messages. The entry activities are built by Robolectric from intents carrying a command type and
 * an error code, and a Rec listener records what the SDK passes to the pending login, share, send
 * or pay.
 */
package com.lanveria.entity.godsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.engineqldt.main.wxapi.WXEntryActivity;
import com.lanveria.engineqldt.main.wxapi.WXPayEntryActivity;
import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.WeChatShare;
import com.lanveria.godsdk.core.Wechat;
import com.lanveria.godsdk.core.WechatAccount;
import com.lanveria.godsdk.core.WechatIAP;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.lanveria.made.AppActivity;

import console.Host;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pay, share and third-party login through the SDK stand-ins, as Lua and the WeChat app reach them. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
	private Host host;

	@Before
	public void start() {
		Host.phoneState();
		host = new Host().start();
		host.handed();
	}

	/**
	 * Parses the luaCallEvent answer stored under name/name_result.
	 */
	private JSONObject result(String name) throws Exception {
		return new JSONObject((String) host.event(name).written.get(name + "/" + name + "_result"));
	}

	/**
	 * Counts the event_call records whose LuaCallEvent/LuaCallEvent value equals name, so a
	 * duplicated answer to Lua shows up as a count above 1.
	 */
	private int answers(String name) {
		int n = 0;
		for (Host.Call c : host.calls) {
			if (c.function.equals("event_call") && name.equals(c.written.get("LuaCallEvent/LuaCallEvent"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void tenPayPayAnswersLuaOnceWithTheFailure() throws Exception {
		// pmode 33 with token and bargainor ids takes a pay path that needs an app that isn't
		// installed. After 100 ms Lua has exactly one answer, with flag 0, the pmode echoed back
		// and a message containing the expected text; a message is also handed.
		AppActivity.dict_set_string("lanveria_godsdk", "pay_params", "{\"token_id\":\"t\",\"bargainor_id\":\"b\"}");
		AppActivity.dict_set_string("lanveria_godsdk", "pay_pmode", "33");
		host.call("requestGodSDKPay", null);
		host.run(100);
		assertEquals(1, answers("requestGodSDKPay"));
		JSONObject r = result("requestGodSDKPay");
		assertEquals(0, r.getInt("flag"));
		assertEquals("33", r.getString("pmode"));
		assertTrue(r.getString("msg").contains("未安装财付通"));
		assertTrue(host.handed().get(0).contains("用 户 取 消 了 安 装"));
	}

	@Test
	public void telecomPayInAModeWithNoPlugInFails() throws Exception {
		// StartTelecomPay reads IAPPayInfo/json_data. Pmode 99 has no plug-in, so its failure
		// comes back under requestGodSDKPay rather than under the call's own name.
		AppActivity.dict_set_string("IAPPayInfo", "json_data", "{\"pmode\":\"99\",\"order\":\"1\"}");
		host.call("StartTelecomPay", null);
		JSONObject r = result("requestGodSDKPay");
		assertEquals(0, r.getInt("flag"));
		assertEquals("99", r.getString("pmode"));
	}

	@Test
	public void supportChecksAnswerNo() throws Exception {
		// Each of the four support checks answers flag 0 under its own name.
		for (String name : new String[] { "isWXAppSupportPaymentForLua", "weixinCheckSupportSendToFriendsCirCleForLua",
				"isThirdPartySupportSwitchAccount", "isThirdPartySupportLogout" }) {
			host.call(name, null);
			assertEquals(name, 0, result(name).getInt("flag"));
		}
	}

	@Test
	public void failedWeixinTextToastsAndAnswersAndTextlessSendsNothing() throws Exception {
		// Sending text with no weixin app hands a toast and answers getWeiChatCallback with
		// isSuccess 0 for channel weixin. Without a text field, nothing is sent: there is no
		// callback and no toast.
		host.call("weixinSendText", "{\"text\":\"hi\",\"isSendToFriendsCircle\":false}");
		assertEquals(Arrays.asList("toast 你还未安装微信"), host.handed());
		assertEquals("{\"isSuccess\":0,\"shareChannel\":\"weixin\"}", result("getWeiChatCallback").toString());

		host.calls.clear();
		host.call("weixinSendText", "{\"isSendToFriendsCircle\":false}");
		assertNull(host.event("getWeiChatCallback"));
		assertTrue(host.handed().isEmpty());
	}

	@Test
	public void webPageSharesFailWithoutWeixinOrQQ() throws Exception {
		// The weixin page share fails through getWeiChatCallback. The qq share hands its own toast
		// and answers through the same callback name, with shareChannel qq.
		String page = "{\"url\":\"http://127.0.0.1/p\",\"title\":\"t\",\"desc\":\"d\",\"headPath\":\"\",\"isSendToFriendsCircle\":true}";
		host.call("weixinSendWebPage", page);
		assertEquals("{\"isSuccess\":0,\"shareChannel\":\"weixin\"}", result("getWeiChatCallback").toString());
		host.handed();
		host.call("qqShareWebPage", page);
		assertEquals(Arrays.asList("toast 你还未安装QQ"), host.handed());
		assertEquals("{\"isSuccess\":0,\"shareChannel\":\"qq\"}", result("getWeiChatCallback").toString());
	}

	@Test
	public void screenShotSharesCaptureThenFailWithoutWeixin() throws Exception {
		// Both screenshot shares first report the capture with flag 1, then fail the weixin send
		// with a toast and a failed callback.
		for (String name : new String[] { "weixinTakeScreenShotAndSendImage", "weixinTakeScreenShotAndSendWebPage" }) {
			host.calls.clear();
			host.call(name, "{\"url\":\"http://127.0.0.1/p\",\"title\":\"t\",\"desc\":\"d\",\"isSendToFriendsCircle\":true}");
			assertEquals(name, 1, result("takeScreenShotCallback").getInt("flag"));
			assertEquals(name, "{\"isSuccess\":0,\"shareChannel\":\"weixin\"}", result("getWeiChatCallback").toString());
			assertEquals(name, Arrays.asList("toast 你还未安装微信"), host.handed());
		}
	}

	@Test
	public void loginSwitchAndLogoutAnswerTheFailure() {
		// LoginTag is echoed back with Flag 0 and an empty Token; switch and logout each answer
		// Flag 0 under their own callback names.
		AppActivity.dict_set_string("ThirdPartyLogin", "LoginTag", "wechat");
		host.call("requestThirdPartyLogin", null);
		Map<String, Object> w = host.last("ThirdPartyLoginCallBack").written;
		assertEquals(0, w.get("ThirdPartyLogin/Flag"));
		assertEquals("wechat", w.get("ThirdPartyLogin/LoginTag"));
		assertEquals("", w.get("ThirdPartyLogin/Token"));
		host.call("requestThirdPartySwitchAccount", null);
		assertEquals(0, host.last("ThirdPartySwitchAccountCallBack").written.get("ThirdPartyLogin/Flag"));
		host.call("requestThirdPartyLogout", null);
		assertEquals(0, host.last("ThirdPartyLogoutCallBack").written.get("ThirdPartyLogin/Flag"));
	}

	@Test
	public void gameLifecycleReachesThePlugIns() {
		final List<String> seen = new ArrayList<String>();
		// The listener proxy records each method name and returns null either way. The plug-in
		// proxy returns that listener from getActivityLifeCycleListener and null for every other
		// method. A pause then a resume reaches it as onPause, onStop, onRestart, onStart,
		// onResume, in that order.
		final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ActivityLifeCycleListener.class }, (p, m, a) -> seen.add(m.getName()) ? null : null);
		GodSDK.getInstance().getPlugins().add((SDKPluginProtocol) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { SDKPluginProtocol.class }, (p, m, a) -> m.getName().equals("getActivityLifeCycleListener") ? listener : null));
		host.pause();
		host.resume();
		assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume"), seen);
	}

	/** Records what the SDK hands the pending login, share, send or pay. */
	static class Rec implements SDKListener, SpecialMethodListener, IAPListener {
		/**
		 * Each success adds "ok" and each failure adds "fail" plus the sub-status, for example
		 * "fail -2".
		 */
		final List<String> got = new ArrayList<String>();

		public void onSuccess(CallbackStatus s, Map m) { got.add("ok"); }
		public void onFailed(CallbackStatus s, Map m) { got.add("fail " + s.getSubStatus()); }
		public void onCallSuccess(CallbackStatus s, Map m) { got.add("ok"); }
		public void onCallFailed(CallbackStatus s, Map m) { got.add("fail " + s.getSubStatus()); }
		public void onPaySuccess(CallbackStatus s, String pmode) { got.add("ok"); }
		public void onPayFailed(CallbackStatus s, String pmode) { got.add("fail " + s.getSubStatus()); }
	}

	/** The WeChat app starts an entry activity with its answer. */
	private void weixinAnswers(Class<? extends Activity> entry, int type, int errCode) {
		// The extras carry the command type and the base response's error code that the entry
		// activity reads. setup runs the activity through its lifecycle, and host.run(0) delivers
		// anything it posted.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), entry).putExtra("_wxapi_command_type", type)
				.putExtra("_wxapi_baseresp_errcode", errCode);
		Robolectric.buildActivity(entry, i).setup();
		host.run(0);
	}

	@Test
	public void wxEntryTurnsLoginAndShareAnswersIntoResults() {
		// Type 1 answers a login: -2 and -4 reach the pending login as failures, and the listener
		// is set again for each answer. Type 2 goes to the pending send when ShareType is 0 and to
		// the pending share when it is 1. Setting the static ShareType back to 0 keeps it from
		// carrying into other tests.
		Rec rec = new Rec();
		WechatAccount.getInstance().setPendingLogin(rec);
		weixinAnswers(WXEntryActivity.class, 1, -2);
		WechatAccount.getInstance().setPendingLogin(rec);
		weixinAnswers(WXEntryActivity.class, 1, -4);
		Wechat.ShareType = 0;
		WechatIAP.setPendingSend(rec);
		weixinAnswers(WXEntryActivity.class, 2, 0);
		Wechat.ShareType = 1;
		WeChatShare.setPendingShare(rec);
		weixinAnswers(WXEntryActivity.class, 2, -2);
		Wechat.ShareType = 0;
		assertEquals(Arrays.asList("fail -2", "fail -4", "ok", "fail -2"), rec.got);
	}

	@Test
	public void wxPayEntryTurnsErrCodeIntoPayResult() {
		// Type 5 answers a pay: errCode 0 gives a pay success and -1 gives a failure with
		// sub-status -1; the pending pay is set again before each answer.
		Rec rec = new Rec();
		WechatIAP.setPendingPay(rec);
		weixinAnswers(WXPayEntryActivity.class, 5, 0);
		WechatIAP.setPendingPay(rec);
		weixinAnswers(WXPayEntryActivity.class, 5, -1);
		assertEquals(Arrays.asList("ok", "fail -1"), rec.got);
	}
}
