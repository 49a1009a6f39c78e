// Stand-in for the pay/login/share SDK, which isn't served: its WeChat plug-in's shared state and
// intent hand-off. handleIntent reads the answer that the WeChat app put in the intent's extras
// (the old WeChat SDK's "_wxapi_..." keys) and calls onResp.
package com.lanveria.godsdk.core;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class Wechat {

	public static final String APPID = "wx0000000000000000";
	public static final String APPSECRET = "00000000000000000000000000000000";
	/** 1: the pending send is a share (WeChatShare); otherwise a message (WechatIAP). */
	public static int ShareType = 0;
	public static boolean isUserCancel = false;

	public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle b = intent == null ? null : intent.getExtras();
		if (b == null || !b.containsKey("_wxapi_command_type")) {
			return;
		}
		final int type = b.getInt("_wxapi_command_type");
		BaseResp resp;
		if (type == 1) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = b.getString("_wxapi_sendauth_resp_token");
			resp = auth;
		} else {
			resp = new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
		}
		resp.errCode = b.getInt("_wxapi_baseresp_errcode");
		resp.errStr = b.getString("_wxapi_baseresp_errstr");
		resp.transaction = b.getString("_wxapi_baseresp_transaction");
		resp.openId = b.getString("_wxapi_baseresp_openId");
		handler.onResp(resp);
	}
}
