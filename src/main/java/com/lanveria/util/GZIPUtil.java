package com.lanveria.util;

public class GZIPUtil {
	public static String unzipString(String zipped, String srcCharset, String outCharset) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}

	public static byte[] zipString(String content, String srcCharset, String outCharset) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}
}
