// Stand-in for the pay/login/share SDK, which isn't served: its WeChat pay and send-message results.
package com.lanveria.godsdk.core;

import java.util.Map;

public class WechatIAP {

	public static void onPaySuccess(int code, String msg, Map<String, Object> extraData) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public static void onPayFailed(int code, String msg, Map<String, Object> extraData) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public static void onSendMsgSuccess() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public static void onSendMsgFailed() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}
}
