package com.lanveria.util;

import android.content.Context;

public class ToolKit {
	public static String getUUID(Context context) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}
}
