package com.lanveria.app.common;

import android.app.Activity;

public class ThreadTask {
	public static void start(Activity activity, String tip, boolean cancelable, OnThreadTask task) {
		// pending [images]
		throw new UnsupportedOperationException("pending [images]");
	}
}
