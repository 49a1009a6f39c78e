// Stand-in for the pay/login/share SDK, which isn't served: its WeChat plug-in's shared state and intent hand-off.
package com.lanveria.godsdk.core;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class Wechat {

	public static final String APPID = "wx0000000000000000";
	public static final String APPSECRET = "00000000000000000000000000000000";
	public static int ShareType = 0;
	public static boolean isUserCancel = false;

	public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}
}
