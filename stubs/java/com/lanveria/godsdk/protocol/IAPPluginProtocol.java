// Stand-in for the pay/login/share SDK, which isn't served: the contract a plug-in's payment part implements.
package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;

public interface IAPPluginProtocol {
	String getPmode();

	void pay(Activity activity, String info, IAPListener listener);

	String isLoginRequired();
}
