package com.lanveria.widget;

import android.content.Context;
import android.widget.Toast;

/** One toast at a time: a new one replaces the one on screen. */
public class LanveriaToast {
	private static LanveriaToast instance;
	private Toast mToast;

	public static synchronized LanveriaToast getInstance() {
		if (instance == null) {
			instance = new LanveriaToast();
		}
		return instance;
	}

	public void show(Context context, String text, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, text, duration);
		mToast.show();
	}
}
