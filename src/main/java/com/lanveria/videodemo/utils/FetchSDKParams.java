/*
 * Fetches SDK parameters over HTTP. getRequest fills the static paramsValue map with tid, appid
 * and uid through initData, URL-encodes the values into a query string, sends a GET to
 * Constants.strCGIURL with it, and reads the body into one string. paramsValue is shared static
 * state that each call replaces before building its query.
 */
package com.lanveria.videodemo.utils;

import android.net.ParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FetchSDKParams {

	public static Map<String, String> paramsValue;
	String urlPath = null;

	/**
	 * Blocks on network I/O. Returns the response body only on HTTP 200; on other statuses or on
	 * exceptions it returns null.
	 */
	public static String getRequest(int tid, int appid, int uid) {

		String value = null;
		initData(tid, appid, uid);

		try {
			StringBuilder builder = new StringBuilder();
			// Only values are encoded, not keys. HashMap order is not insertion order, so tid=1,
			// appid=2, uid=3 may come out as uid=3&tid=1&appid=2; deleteCharAt drops the trailing
			// "&".
			if (null != paramsValue && paramsValue.size() != 0) {
				for (Map.Entry<String, String> entry : paramsValue.entrySet()) {
					builder.append(entry.getKey())
							.append("=")
							.append(URLEncoder.encode(entry.getValue(), "utf-8"));
					builder.append("&");
				}
				builder.deleteCharAt(builder.length() - 1);
			}
			String query = builder.toString();

			HttpClient client = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(Constants.strCGIURL + "?"
					+ query);
			HttpResponse response = client.execute(getMethod);
			if (response != null
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					value = inputStreamToString(response.getEntity()
							.getContent());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Reached after the body has been read, so the stream is consumed before the client's
			// connections close.
			client.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Creates a new map on each call instead of updating the old one.
	 */
	public static void initData(int tid, int appid, int uid) {
		paramsValue = new HashMap<String, String>();
		paramsValue.put("tid", String.valueOf(tid));
		paramsValue.put("appid", String.valueOf(appid));
		paramsValue.put("uid", String.valueOf(uid));
	}
	
	/**
	 * Joins lines with their line breaks dropped, decoding with the platform default charset, so
	 * "a\nb" becomes "ab"; on a read error it returns whatever was read so far.
	 */
	private static String inputStreamToString(InputStream in) {
		String text = "";
		String line = "";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			while ((line = br.readLine()) != null) {
				text += line;
			}
			return text;
		} catch (Exception e) {
			return text;
		}
	}
}
