package com.lanveria.app.file;

public class FileDownload {
	public FileDownload() {
		// pending [files]
	}

	public void onDoDownload(String url, String savePath, int timeout, String callLuaEvent) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}
}
