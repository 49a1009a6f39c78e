// Stand-in for the TenPay SDK, which isn't served: the service helper TenPaySDK pays through.
package com.tenpay.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.Map;

public class TenpayServiceHelper {

	public TenpayServiceHelper(Context context) {
		// pending [sdk]
	}

	public boolean isTenpayServiceInstalled() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void installTenpayService(DialogInterface.OnCancelListener cancelListener) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public void setLogEnabled(boolean enabled) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public boolean pay(Map<String, String> payInfo, Handler handler, int what) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}
}
