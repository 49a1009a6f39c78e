package com.lanveria.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** External storage: whether it can be written, and saving pictures to it. */
public class SDTools {
	public static boolean isExternalStorageWriteable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Writes bitmap as a JPEG into path/name, making path; true when it was written. */
	public static boolean saveBitmap(Context context, String path, String name, Bitmap bitmap) {
		File dir = new File(path);
		if (bitmap == null || !(dir.isDirectory() || dir.mkdirs())) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
