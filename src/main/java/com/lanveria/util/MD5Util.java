package com.lanveria.util;

import java.io.File;

public class MD5Util {
	public static String getFileMD5String(File file) {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public static void startVerify() {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}
}
