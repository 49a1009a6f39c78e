// Stand-in for the TenPay SDK, which isn't served: the service helper TenPaySDK pays through. The
// TenPay app is never installed here and the offer to install it is declined at once.
package com.tenpay.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.Map;

public class TenpayServiceHelper {

	public TenpayServiceHelper(Context context) {
	}

	public boolean isTenpayServiceInstalled() {
		return false;
	}

	public void installTenpayService(DialogInterface.OnCancelListener cancelListener) {
		cancelListener.onCancel(null);
	}

	public void setLogEnabled(boolean enabled) {
	}

	public boolean pay(Map<String, String> payInfo, Handler handler, int what) {
		return false;
	}
}
