package com.lanveria.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

/** Screen shots of the game's GL frame. */
public class ScreenShotUtil {
	/** Reads the current GL frame into a bitmap, the right way up. Call it where the GL context is current. */
	public static Bitmap saveGLPixels(int x, int y, int width, int height, Bitmap.Config config) {
		int[] pixels = new int[width * height];
		GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
		// GL gives rows bottom first and bytes RGBA (an int reads ABGR): flip the rows, swap red and blue
		int[] colors = new int[width * height];
		for (int row = 0; row < height; row++) {
			int from = row * width, to = (height - 1 - row) * width;
			for (int col = 0; col < width; col++) {
				int p = pixels[from + col];
				colors[to + col] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(colors, width, height, config);
	}

	/** The bitmap scaled down to fit inside maxWidth x maxHeight, keeping its aspect ratio; itself when it fits. */
	public static Bitmap compress(Bitmap bitmap, int maxWidth, int maxHeight) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}
}
