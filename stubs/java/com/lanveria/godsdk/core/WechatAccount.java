// Stand-in for the pay/login/share SDK, which isn't served: its WeChat login results, handed to the
// listener of the pending login (each login is answered once).
package com.lanveria.godsdk.core;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;

import java.util.HashMap;
import java.util.Map;

public class WechatAccount {

	private static final WechatAccount sInstance = new WechatAccount();
	private SDKListener mListener;
	private String mLoginInfo = "";

	public static WechatAccount getInstance() {
		return sInstance;
	}

	/** The login now waiting for WeChat's answer. */
	public synchronized void setPendingLogin(SDKListener listener) {
		mListener = listener;
	}

	public void onLoginSuccess(String loginInfo) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginInfo", loginInfo);
		answer(true, CallbackStatus.obtain(0, 0, "login success"), map);
	}

	public void onLoginFailed(int code, String msg) {
		answer(false, CallbackStatus.obtain(code, code, msg), null);
	}

	public synchronized void setStrLoginInfo(String loginInfo) {
		mLoginInfo = loginInfo;
	}

	private synchronized void answer(final boolean ok, final CallbackStatus status, final Map map) {
		final SDKListener listener = mListener;
		mListener = null;
		if (listener == null) {
			return;
		}
		// WeChat's token and user-info answers arrive on worker threads.
		GodSDK.runOnMainThread(new Runnable() {
			public void run() {
				if (ok) {
					listener.onSuccess(status, map);
				} else {
					listener.onFailed(status, map);
				}
			}
		});
	}
}
