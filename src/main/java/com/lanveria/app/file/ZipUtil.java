package com.lanveria.app.file;

import java.io.InputStream;

public class ZipUtil {
	public ZipUtil() {
		// pending [files]
	}

	public boolean Unzip(InputStream in, String destDir) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}
}
