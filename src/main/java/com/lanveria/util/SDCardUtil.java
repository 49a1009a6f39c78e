package com.lanveria.util;

import android.os.Environment;

/** External storage checks and the folder work Lua asks for. */
public class SDCardUtil {
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createDirectoryIfNotExist(String path) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}

	public static void deleteDirectory(String path) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}

	public static boolean clearDirectory(String path) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}
}
