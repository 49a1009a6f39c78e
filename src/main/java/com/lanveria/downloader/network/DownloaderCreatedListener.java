package com.lanveria.downloader.network;

/** Told once, when the downloader knows the file's size. */
public interface DownloaderCreatedListener {
	void onDownloaderCreated(FileDownloader downloader);
}
