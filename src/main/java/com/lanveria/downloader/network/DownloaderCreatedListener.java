package com.lanveria.downloader.network;

public interface DownloaderCreatedListener {
}
