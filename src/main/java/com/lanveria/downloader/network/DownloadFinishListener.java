package com.lanveria.downloader.network;

public interface DownloadFinishListener {
	void onDownloadFinshed(String path);
}
