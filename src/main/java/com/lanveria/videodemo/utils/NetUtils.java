package com.lanveria.videodemo.utils;

import android.content.Context;

public class NetUtils {

	public NetUtils(Context context) {
		// pending [voice]
	}

	public static int GetNetworkType(Context context) {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public boolean isNetWork() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}
}
