package com.lanveria.downloader.network;

public interface DownloadProgressListener {
	/** size: the bytes downloaded so far. */
	void onDownloadSize(int size);
}
