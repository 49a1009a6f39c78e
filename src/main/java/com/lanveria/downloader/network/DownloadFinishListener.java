package com.lanveria.downloader.network;

public interface DownloadFinishListener {
	/** path: the finished file. */
	void onDownloadFinished(String path);
}
