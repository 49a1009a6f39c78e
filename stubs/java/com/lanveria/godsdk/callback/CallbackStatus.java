// Stand-in for the pay/login/share SDK, which isn't served: the status its callbacks carry.
package com.lanveria.godsdk.callback;

public class CallbackStatus {

	public static CallbackStatus obtain() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void setMainStatus(int mainStatus) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void setSubStatus(int subStatus) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void setMsg(String msg) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}
}
