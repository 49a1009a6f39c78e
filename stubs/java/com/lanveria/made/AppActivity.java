// Stand-in for the native game engine's Java face (its Lua VM and GL renderer can't be had here):
// the activity base the game extends, the engine's shared dictionary and the Lua side of call_lua.
package com.lanveria.made;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppActivity extends Activity {
	/** Whoever plays Lua (the console, a test) gets each call_lua with the values written since the one before. */
	public interface LuaSide {
		void call_lua(String function, Map<String, Object> written);
	}

	public static AppActivity mActivity;
	public static volatile LuaSide luaSide;
	public View mGLView;
	public int mWidth, mHeight;

	private static final Map<String, Object> dict = new LinkedHashMap<String, Object>();
	private static final Map<String, Object> written = new LinkedHashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		onBeforeInitGL(savedInstanceState);
	}

	protected void onBeforeInitGL(Bundle savedInstanceState) {
	}

	protected void CreateApp(int layoutId, int glViewId) {
		setContentView(layoutId);
		mGLView = findViewById(glViewId);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
	}

	/** What the engine calls, on the UI thread, when Lua calls Java. */
	protected void OnLuaCall() {
	}

	/** The Lua side calling Java: Lua has written the method name and its parameter into the dictionary. */
	public void luaCallsJava() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OnLuaCall();
			}
		});
	}

	protected boolean onHandleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onHandleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	protected void showDialog(String message, String name) {
	}

	public void terminateProcess() {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** There is no GL thread here: Lua-thread work is queued on the main thread. */
	public void runOnLuaThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void call_lua(String function) {
		Map<String, Object> values;
		synchronized (dict) {
			values = new LinkedHashMap<String, Object>(written);
			written.clear();
		}
		LuaSide side = luaSide;
		if (side != null) {
			side.call_lua(function, values);
		}
	}

	private static void dict_set(String dictName, String key, Object value) {
		synchronized (dict) {
			dict.put(dictName + "/" + key, value);
			written.put(dictName + "/" + key, value);
		}
	}

	public static void dict_set_string(String dictName, String key, String value) {
		dict_set(dictName, key, value);
	}

	public static void dict_set_int(String dictName, String key, int value) {
		dict_set(dictName, key, value);
	}

	public static String dict_get_string(String dictName, String key) {
		synchronized (dict) {
			Object value = dict.get(dictName + "/" + key);
			return value == null ? null : value.toString();
		}
	}

	public static int dict_get_int(String dictName, String key, int defaultValue) {
		String value = dict_get_string(dictName, key);
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The engine's system values: its storage folder and the image folder under it. */
	public static String sys_get_string(String key) {
		if ("android_storage_root".equals(key)) {
			return new File(Environment.getExternalStorageDirectory(), "." + mActivity.getPackageName()).getPath();
		}
		if ("android_storage_images".equals(key)) {
			return "images";
		}
		return "";
	}
}
