package com.lanveria.downloader.network;

public interface DownloadProgressListener {
	void onDownloadSize(int size);
}
