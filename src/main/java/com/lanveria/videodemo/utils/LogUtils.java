/*
 * Wraps android.util.Log so that d, e, i, v and w print only while isLog is true, and then skip
 * null messages; f always logs at debug level with no checks.
 */
package com.lanveria.videodemo.utils;

import android.util.Log;

public class LogUtils 
{
	/**
	 * False and never changed in this class, so only f produces output unless this value is
	 * edited.
	 */
	private static boolean isLog = false;
	
	public static void d(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.d(tag, msg);
			}
		}
	}
    
	public static void e(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.e(tag, msg);
			}
		}
	}
    
	public static void f(String tag, String msg) {
				Log.d(tag, msg);
	}
	
    public static void i(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.i(tag, msg);
			}
		}
	}
    
	public static void v(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.v(tag, msg);
			}
		}
	}
	
	public static void w(String tag, String msg) {
		if (isLog) {
			if (msg != null) {
				Log.w(tag, msg);
			}
		}
	}
	
}
