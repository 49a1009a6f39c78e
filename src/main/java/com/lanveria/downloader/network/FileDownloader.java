package com.lanveria.downloader.network;

import android.content.Context;

import java.io.File;

public class FileDownloader {

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum,
			DownloaderCreatedListener createdListener) {
		// pending [update]
	}

	public void setDownloadProgressListener(DownloadProgressListener listener) {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}

	public void setDownloadFinishListener(DownloadFinishListener listener) {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}

	public void syncDownload() throws Exception {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}

	public void stopDownload() {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}

	public boolean isDownloading() {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}

	public int getFileSize() {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}

	public String getDownloadUrl() {
		// pending [update]
		throw new UnsupportedOperationException("pending [update]");
	}
}
