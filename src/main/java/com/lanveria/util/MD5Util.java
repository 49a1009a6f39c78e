/*
 * Works out a file's MD5 and tells Lua whether the downloaded APK matches the expected hash.
 * startVerify reads the path and the expected value from the patchUpdate dictionary on the calling
 * thread. It then hashes the file on a new thread through getFileMD5String and posts the JSON
 * answer through HandlerManager.
 */
package com.lanveria.util;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MD5Util {
	/** The file's MD5 as lower-case hex. */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Turning the checked algorithm error into an IOException means callers handle a
			// single exception type.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			// Masking turns a negative byte such as -1 into the int 255, so it prints as "ff";
			// "%02x" pads small values, so 0x0a prints as "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Compares the MD5 of the APK at patchUpdate/newApkPath with patchUpdate/newApkMd5 (either
	 * case), off the UI thread; answers VerifyMD5 with {"md5_match":"true"|"false","md5":...},
	 * or null when the file can't be read.
	 */
	public static void startVerify() {
		// Both values are read before the thread starts, so they are the ones present at the
		// moment of the call.
		final String apkPath = AppActivity.dict_get_string("patchUpdate", "newApkPath");
		final String expected = AppActivity.dict_get_string("patchUpdate", "newApkMd5");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = null;
				try {
					String md5 = getFileMD5String(new File(apkPath));
					Map<String, String> map = new HashMap<String, String>();
					map.put("md5", md5);
					// When the expected value is null, equalsIgnoreCase gives false, so md5_match
					// is "false".
					map.put("md5_match", String.valueOf(md5.equalsIgnoreCase(expected)));
					answer = new JsonUtil(map).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The answer stays null when hashing throws, for example on a missing file; the
				// reply is sent in both cases.
				HandlerManager.getHandlerManager().answerOnLuaThread("VerifyMD5", answer);
			}
		}).start();
	}
}
