/*
 * Receives WeChat pay results, sends them to WechatIAP as success or failure along with a summary
 * string and a map of the response fields, and then closes itself.
 */
package com.lanveria.engineqldt.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.Wechat;
import com.lanveria.godsdk.core.WechatIAP;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Wechat.handleIntent(getIntent(),this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Wechat.handleIntent(getIntent(),this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String payinfo = "Wechat3.0:" + "openId=" + resp.openId + ";errCode=" + resp.errCode + ";errStr=" + resp.errStr + ";transaction=" + resp.transaction;
		GodSDK.getInstance().getDebugger().i("WIEXIN:payinfo callback:"+payinfo);
		// This shared flag is cleared on every response, before the response type is checked.
		Wechat.isUserCancel = false;
		Map<String, Object> extradata = null;
		if (resp != null) {
			extradata = new HashMap<String, Object>();
			extradata.put("openId", resp.openId);
			// The int error code goes into the map boxed as an Integer.
			extradata.put("errCode", resp.errCode);
			extradata.put("errStr", resp.errStr);
			extradata.put("transaction", resp.transaction);
		}
		// type 5: response to a pay request
		if (resp.getType() == 5) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				WechatIAP.onPaySuccess(resp.errCode, payinfo, extradata);
			} else {
				WechatIAP.onPayFailed(resp.errCode, payinfo, extradata);
			}
		}
		this.finish();
	}
}
