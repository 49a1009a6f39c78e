/*
 * Saves one URL into saveDir under the URL's last path segment. A first request for the range "0-"
 * both detects range support and yields the size, which is published to the created listener
 * before any body is read. Then either that same response body is streamed to the file, or the
 * file is presized and split into ranges that worker threads fetch. The caller and the workers
 * share fileSize, the stopped flag and the downloaded count, and that count is changed only inside
 * the synchronized progress. On any failure the file is deleted and the exception rethrown; on
 * success the finish listener is called after downloading has been cleared.
 */
package com.lanveria.downloader.network;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a folder, under the URL's file name: over byte ranges with several
 * threads when the server takes ranges, with one otherwise.
 */
public class FileDownloader {
	private final String downloadUrl;
	private final File saveDir;
	private final int threadNum;
	private final DownloaderCreatedListener createdListener;
	private DownloadProgressListener progressListener;
	private DownloadFinishListener finishListener;
	/**
	 * downloading is true only while syncDownload runs. stopped is set by stopDownload or by a
	 * failing worker, and copy checks it after each read.
	 */
	private volatile boolean downloading, stopped;
	private volatile int fileSize;
	/**
	 * downloaded is guarded by the progress lock. reported holds the last step sent, and its start
	 * value of -1 makes the first chunk always report.
	 */
	private int downloaded, reported = -1;

	/**
	 * The Context argument is neither stored nor used.
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum,
			DownloaderCreatedListener createdListener) {
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.threadNum = threadNum;
		this.createdListener = createdListener;
	}

	public void setDownloadProgressListener(DownloadProgressListener listener) {
		progressListener = listener;
	}

	public void setDownloadFinishListener(DownloadFinishListener listener) {
		finishListener = listener;
	}

	/** Downloads the whole file, then tells the finish listener; throws on failure. */
	public void syncDownload() throws Exception {
		// Resetting here lets one instance run again after it has finished or been stopped.
		downloading = true;
		stopped = false;
		downloaded = 0;
		reported = -1;
		File file = null;
		try {
			// The last path segment, without any query, becomes the local name, and an existing
			// file of that name is overwritten.
			String name = Uri.parse(downloadUrl).getLastPathSegment();
			if (name == null || name.length() == 0) {
				throw new IOException("no file name in " + downloadUrl);
			}
			if (!saveDir.isDirectory() && !saveDir.mkdirs()) {
				throw new IOException("cannot make " + saveDir);
			}
			file = new File(saveDir, name);
			// Asking for the whole file as a range tells whether the server takes ranges (206).
			HttpURLConnection conn = open(0, -1);
			int code = conn.getResponseCode();
			boolean ranges = code == HttpURLConnection.HTTP_PARTIAL;
			// A server that ignores Range answers 200 with the whole body, which still works on a
			// single thread.
			if (!ranges && code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("HTTP " + code + " for " + downloadUrl);
			}
			// For the open range "0-", the content length is the full size. When the size is
			// unknown it is -1, which forces one thread and skips the final length check.
			fileSize = conn.getContentLength();
			if (createdListener != null) {
				// Runs on the calling thread before any body bytes are read, so getFileSize is
				// already valid inside the listener.
				createdListener.onDownloaderCreated(this);
			}
			// Threads are capped at the byte count, and a threadNum below 1 still gives one
			// thread.
			int threads = ranges && fileSize > 0 ? Math.max(1, Math.min(threadNum, fileSize)) : 1;
			if (threads == 1) {
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out, null);
				} finally {
					out.close();
					in.close();
				}
			} else {
				// The probe response is dropped unread, and each worker requests its own range.
				conn.disconnect();
				downloadParts(file, threads);
			}
			// Catches a body that ended early, for example 900 of 1000 bytes.
			if (fileSize >= 0 && downloaded != fileSize) {
				throw new IOException(stopped ? "stopped" : "incomplete: " + downloaded + "/" + fileSize);
			}
		} catch (Exception e) {
			// Any failure, a stop included, removes the partial file before the exception is
			// rethrown.
			if (file != null) {
				file.delete();
			}
			throw e;
		} finally {
			downloading = false;
		}
		// Reached only on success, after downloading is already false.
		if (finishListener != null) {
			finishListener.onDownloadFinished(file.getPath());
		}
	}

	/** Each thread fetches its own byte range into its place in the file. */
	private void downloadParts(final File file, int threads) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		// Presizing lets the workers seek to any offset and write in any order.
		raf.setLength(fileSize);
		raf.close();
		final Exception[] failure = new Exception[1];
		Thread[] workers = new Thread[threads];
		// Ceiling division: 10 bytes over 3 threads gives parts of 4, so the ranges are 0-3, 4-7
		// and 8-9.
		int part = (fileSize + threads - 1) / threads;
		for (int i = 0; i < threads; i++) {
			final int start = i * part;
			final int end = Math.min(fileSize, start + part) - 1;
			workers[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpURLConnection conn = open(start, end);
						// Only 206 is accepted, because a 200 would carry the whole file and it
						// would be written at this part's offset.
						if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
							throw new IOException("HTTP " + conn.getResponseCode() + " for a range of " + downloadUrl);
						}
						InputStream in = conn.getInputStream();
						RandomAccessFile out = new RandomAccessFile(file, "rw");
						try {
							out.seek(start);
							copy(in, null, out);
						} finally {
							out.close();
							in.close();
						}
					} catch (Exception e) {
						// Only the first failure is kept for rethrowing. Setting stopped makes the
						// other workers abort after their next read.
						synchronized (failure) {
							if (failure[0] == null) {
								failure[0] = e;
							}
						}
						stopped = true;
					}
				}
			});
			workers[i].start();
		}
		for (Thread worker : workers) {
			// All workers are joined before any failure is thrown, so no worker is still writing
			// when the caller deletes the file.
			worker.join();
		}
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	private HttpURLConnection open(int start, int end) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		// Timeouts are in milliseconds: 10 s to connect and 20 s for each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// With end below 0 the range stays open, as in "bytes=0-", which means up to the end of
		// the file.
		conn.setRequestProperty("Range", "bytes=" + start + "-" + (end >= 0 ? end : ""));
		return conn;
	}

	private void copy(InputStream in, OutputStream out, RandomAccessFile raf) throws IOException {
		byte[] buf = new byte[8192];
		// The loop stops at end of stream, where read returns -1. A stop takes effect after the
		// next read returns, before that buffer is written.
		for (int n; (n = in.read(buf)) > 0;) {
			if (stopped) {
				throw new IOException("stopped");
			}
			// The caller sets exactly one of out and raf to non-null, and that one receives the
			// bytes.
			if (out != null) {
				out.write(buf, 0, n);
			} else {
				raf.write(buf, 0, n);
			}
			progress(n);
		}
	}

	/** Tells the progress listener the bytes so far, once per whole percent when the size is known. */
	private synchronized void progress(int n) {
		// Synchronized because workers add their chunks concurrently; the listener is therefore
		// called on a worker thread while this lock is held.
		downloaded += n;
		// The 100L keeps the product from overflowing for large files. For example, fileSize
		// 200000 and downloaded 8192 give 4, so nothing more is reported until the step reaches 5.
		// With an unknown size the step is the byte count, which changes with every chunk.
		int step = fileSize > 0 ? (int) (100L * downloaded / fileSize) : downloaded;
		if (step != reported && progressListener != null) {
			reported = step;
			progressListener.onDownloadSize(downloaded);
		}
	}

	public void stopDownload() {
		stopped = true;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
