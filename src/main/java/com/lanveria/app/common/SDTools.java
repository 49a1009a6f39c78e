package com.lanveria.app.common;

import android.content.Context;
import android.graphics.Bitmap;

public class SDTools {
	public static boolean isExternalStorageWriteable() {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}

	public static boolean saveBitmap(Context context, String path, String name, Bitmap bitmap) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}
}
