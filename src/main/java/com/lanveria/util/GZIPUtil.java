package com.lanveria.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Gzip for text that Lua sends, the zipped bytes carried as a String. */
public class GZIPUtil {
	/** zipped holds the gzip bytes as chars of srcCharset; the text is read in outCharset. */
	public static String unzipString(String zipped, String srcCharset, String outCharset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped.getBytes(srcCharset)))) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		return out.toString(outCharset);
	}

	/** The gzip bytes of content written in srcCharset; the caller carries them on in outCharset. */
	public static byte[] zipString(String content, String srcCharset, String outCharset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(content.getBytes(srcCharset));
		}
		return out.toByteArray();
	}
}
