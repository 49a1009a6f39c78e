package com.lanveria.app.file;

import java.io.File;

/** File checks and deletion for Lua. */
public class FileUtil {
	/** Deletes dir and all in it (or dir alone when it is a file). */
	public static void deleteDirectory(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child);
			}
		}
		dir.delete();
	}

	public static boolean isCanReadFile(String path) {
		return path != null && new File(path).canRead();
	}

	public static boolean isCanWriteFile(String path) {
		return path != null && new File(path).canWrite();
	}
}
