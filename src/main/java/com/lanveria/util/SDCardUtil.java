package com.lanveria.util;

import android.os.Environment;

import com.lanveria.app.file.FileUtil;

import java.io.File;

/** External storage checks and the folder work Lua asks for. */
public class SDCardUtil {
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Makes the folder and its parents when it is not there yet. */
	public static void createDirectoryIfNotExist(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** Deletes the folder and all in it. */
	public static void deleteDirectory(String path) {
		FileUtil.deleteDirectory(new File(path));
	}

	/** Empties the folder and keeps it; true when it is there and empty afterwards. */
	public static boolean clearDirectory(String path) {
		File dir = new File(path);
		File[] children = dir.listFiles();
		if (children == null) {
			return false;
		}
		for (File child : children) {
			FileUtil.deleteDirectory(child);
		}
		String[] left = dir.list();
		return left != null && left.length == 0;
	}
}
