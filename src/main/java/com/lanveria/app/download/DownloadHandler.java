package com.lanveria.app.download;

import android.content.Context;

public class DownloadHandler {
	public DownloadHandler(Context context) {
		// pending [web]
	}

	public void startDownload(String url) {
		// pending [web]
		throw new UnsupportedOperationException("pending [web]");
	}
}
