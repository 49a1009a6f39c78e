package com.lanveria.app.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanveria.app.debug.Log;
import com.lanveria.engineqldt.main.Game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Uploads a saved picture to the game's server. */
public class UploadImage {
	private static final String TAG = "UploadImage";
	private static final String BOUNDARY = "----lanveriaImageBoundary";

	/**
	 * Posts the file at picPath to url as multipart form data (fields "api" and "pfile"), on a
	 * thread, and logs the reply. The caller tells Lua; photo is not used, the file is sent.
	 */
	public static void uploadPhoto(Game activity, Bitmap photo, final String picPath, final String api, final String url,
			final String strDicName, final String imageName) {
		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, strDicName + ": no upload url");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					Log.d(TAG, strDicName + " upload: " + post(url, api, "pfile", new File(picPath), imageName));
				} catch (IOException e) {
					Log.e(TAG, strDicName + " upload failed: " + e);
				}
			}
		}.start();
	}

	/**
	 * One multipart/form-data POST to url: the api field when api is not null, then file under
	 * fileField with the given file name. Returns the HTTP code; the reply is logged.
	 */
	public static int post(String url, String api, String fileField, File file, String fileName) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (api != null) {
				out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"api\"\r\n\r\n");
				out.write(api.getBytes("UTF-8"));
				out.writeBytes("\r\n");
			}
			out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"");
			out.write(fileName.getBytes("UTF-8"));
			out.writeBytes("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			FileInputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.close();
			int code = conn.getResponseCode();
			InputStream reply = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (reply != null) {
				copy(reply, body);
				reply.close();
			}
			Log.d(TAG, url + ": " + code + " " + body.toString("UTF-8"));
			return code;
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}
}
