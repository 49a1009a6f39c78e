// Stand-in for the pay/login/share SDK, which isn't served: its WeChat login results.
package com.lanveria.godsdk.core;

public class WechatAccount {

	public static WechatAccount getInstance() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void onLoginSuccess(String loginInfo) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void onLoginFailed(int code, String msg) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void setStrLoginInfo(String loginInfo) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}
}
