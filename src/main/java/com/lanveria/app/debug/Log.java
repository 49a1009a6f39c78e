/*
 * Sends each message to logcat and, while LanveriaApplication.isDebug is set and an activity
 * exists, also appends a timestamped "level/tag: msg" line to one file in the app's files dir;
 * append is synchronized so lines from different threads never interleave.
 */
package com.lanveria.app.debug;

import android.content.Context;

import com.lanveria.app.LanveriaApplication;
import com.lanveria.made.AppActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The app's logging, to logcat, and while LanveriaApplication.isDebug to the log file too. */
public class Log {
	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
		append("V", tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
		append("D", tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
		append("I", tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
		append("W", tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
		append("E", tag, msg);
	}

	/** The one log file in the app's files dir, which uploadLogFile sends. */
	public static File file(Context context) {
		return new File(context.getFilesDir(), "lanveria.log");
	}

	private static synchronized void append(String level, String tag, String msg) {
		Context context = AppActivity.mActivity;
		// Without mActivity there is no files dir to write to, so early messages reach logcat
		// only.
		if (!LanveriaApplication.isDebug || context == null) {
			return;
		}
		try {
			// Opened in append mode and closed for each line, so every message is on disk at once.
			FileWriter out = new FileWriter(file(context), true);
			out.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
			out.close();
		} catch (IOException e) {
			// Goes to android.util.Log directly, since this class's w would call append again.
			android.util.Log.w("Log", "can't write the log file: " + e);
		}
	}
}
