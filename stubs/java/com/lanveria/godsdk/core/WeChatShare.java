// Stand-in for the pay/login/share SDK, which isn't served: its WeChat share results.
package com.lanveria.godsdk.core;

public class WeChatShare {

	public static void onShareSuccess() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public static void onShareCancel() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public static void onShareFailed(int code, String msg) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}
}
