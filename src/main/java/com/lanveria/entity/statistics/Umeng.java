package com.lanveria.entity.statistics;

import android.content.Context;

import com.lanveria.app.debug.Log;

/** Statistics through Umeng's MobclickAgent. */
public class Umeng {
	private static final String TAG = "Umeng";

	public static void init(Context context) {
		Log.d(TAG, "statistics for " + context.getPackageName());
	}

	public static void event(Context context, String data) {
		// pending [system]
		throw new UnsupportedOperationException("pending [system]");
	}

	public static void error(Context context, String data) {
		// pending [system]
		throw new UnsupportedOperationException("pending [system]");
	}
}
