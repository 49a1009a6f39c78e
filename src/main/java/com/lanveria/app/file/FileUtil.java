package com.lanveria.app.file;

import java.io.File;

public class FileUtil {
	public static void deleteDirectory(File dir) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}

	public static boolean isCanReadFile(String path) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}

	public static boolean isCanWriteFile(String path) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}
}
