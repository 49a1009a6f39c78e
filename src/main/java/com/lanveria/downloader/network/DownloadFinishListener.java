package com.lanveria.downloader.network;

public interface DownloadFinishListener {
	/** path: the finished file. */
	void onDownloadFinshed(String path);
}
