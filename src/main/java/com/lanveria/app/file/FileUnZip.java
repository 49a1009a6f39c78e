package com.lanveria.app.file;

public class FileUnZip {
	public FileUnZip() {
		// pending [files]
	}

	public void doDownLoad(String url, String savePath, int timeout) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}
}
