// Stand-in for the pay/login/share SDK, which isn't served: the payment result callback.
package com.lanveria.godsdk.callback;

public interface IAPListener {
	void onPaySuccess(CallbackStatus status, String pmode);

	void onPayFailed(CallbackStatus status, String pmode);
}
