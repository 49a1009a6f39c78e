package com.lanveria.util;

import android.content.Context;

public class PhoneUtil {
	public static double[] getLocation(Context context) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}
}
