/*
 * The three paths are read on the calling thread. A new thread then loads the whole old APK and
 * the whole patch into memory, streams the patched result to the output file, and sends the answer
 * from that thread.
 */
package com.lanveria.patchupdate;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;

import io.sigpipe.jbsdiff.Patch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Applies the bsdiff patch that Lua named in patchUpdate/patchPath to the installed APK, writing
 * the new APK at patchUpdate/newApkPath; answers MergeNewApk with that path, or null on failure.
 */
public class ApkMerge {

	public void execute() {
		final String oldApk = AppActivity.mActivity.getPackageResourcePath();
		// The dictionary is read before the thread starts, and the thread receives only these
		// final strings.
		final String patchPath = AppActivity.dict_get_string(PatchUpdateDir.DICT, "patchPath");
		final String newApkPath = AppActivity.dict_get_string(PatchUpdateDir.DICT, "newApkPath");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				File newApk = null;
				try {
					byte[] old = read(new File(oldApk));
					byte[] patch = read(new File(patchPath));
					newApk = new File(newApkPath);
					OutputStream out = new FileOutputStream(newApk);
					try {
						Patch.patch(old, patch, out);
					} finally {
						out.close();
					}
					result = newApkPath;
				} catch (Exception e) {
					e.printStackTrace();
					// After a failed merge the partly written output is deleted, so no broken file
					// stays at newApkPath.
					if (newApk != null) {
						newApk.delete();
					}
				}
				HandlerManager.getHandlerManager().answerOnLuaThread("MergeNewApk", result);
			}
		}).start();
	}

	private static byte[] read(File file) throws IOException {
		// The buffer is sized from file.length(), and readFully throws EOFException if fewer bytes
		// arrive than that.
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}
}
