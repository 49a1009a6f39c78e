package com.lanveria.app.debug;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The uncaught-exception handler of debuggable builds: writes each crash (time, thread, stack
 * trace) to a file of its own in the crash folder, then hands it to the handler there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private final Context mContext;
	private Thread.UncaughtExceptionHandler mPrevious;

	public CrashHandler(Context context) {
		mContext = context;
	}

	/** The folder in the app's files dir that holds the crash reports uploadDumpFile sends. */
	public static File crashDir(Context context) {
		return new File(context.getFilesDir(), "crash");
	}

	public void register() {
		mPrevious = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Date now = new Date();
		File dir = crashDir(mContext);
		dir.mkdirs();
		File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now) + ".txt");
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			out.println("time: " + now);
			out.println("thread: " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "can't write " + file + ": " + e);
		}
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, ex);
		}
	}
}
