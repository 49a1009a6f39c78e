package com.lanveria.extension;

import android.content.Context;

public class WebPage {
	public static void load(Context context, String data) {
		// pending [web]
		throw new UnsupportedOperationException("pending [web]");
	}
}
