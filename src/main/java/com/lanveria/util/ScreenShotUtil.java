package com.lanveria.util;

import android.graphics.Bitmap;

public class ScreenShotUtil {
	public static Bitmap saveGLPixels(int x, int y, int width, int height, Bitmap.Config config) {
		// pending [images]
		throw new UnsupportedOperationException("pending [images]");
	}

	public static Bitmap compress(Bitmap bitmap, int maxWidth, int maxHeight) {
		// pending [images]
		throw new UnsupportedOperationException("pending [images]");
	}
}
