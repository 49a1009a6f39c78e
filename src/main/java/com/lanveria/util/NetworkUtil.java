package com.lanveria.util;

import android.content.Context;

public class NetworkUtil {
	public static int getNetworkType(Context context) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public static boolean isNetworkAvailable(Context context) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}
}
