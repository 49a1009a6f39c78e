// Stand-in for the pay/login/share SDK, which isn't served: its entry point. It keeps the activity
// and the plug-ins it is handed, passes the activity's lifecycle to them, and has the debugger and
// main-thread post the plug-ins use. Sign-in has no account service here: every request fails.
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GodSDK {

	public interface Debugger {
		void d(String msg);

		void i(String msg);

		void e(String msg);
	}

	private static final String TAG = "GodSDK";
	private static final GodSDK sInstance = new GodSDK();
	private final List<SDKPluginProtocol> mPlugins = new ArrayList<SDKPluginProtocol>();
	private Activity mActivity;

	private final Debugger mDebugger = new Debugger() {
		public void d(String msg) {
			Log.d(TAG, msg);
		}

		public void i(String msg) {
			Log.i(TAG, msg);
		}

		public void e(String msg) {
			Log.e(TAG, msg);
		}
	};

	public static GodSDK getInstance() {
		return sInstance;
	}

	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public Debugger getDebugger() {
		return mDebugger;
	}

	/** Keeps the activity and starts the plug-ins, in place of any handed before. */
	public void init(Activity activity, SDKPluginProtocol... plugins) {
		mActivity = activity;
		mPlugins.clear();
		for (SDKPluginProtocol plugin : plugins) {
			plugin.initSDK(activity, new HashMap<String, String>(), null);
			mPlugins.add(plugin);
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	public List<SDKPluginProtocol> getPlugins() {
		return mPlugins;
	}

	public void login(String loginTag, SDKListener listener) {
		noAccountService(listener);
	}

	public void switchAccount(String loginTag, SDKListener listener) {
		noAccountService(listener);
	}

	public boolean isSupportSwitchAccount(String loginTag) {
		return false;
	}

	public boolean isSupportLogout() {
		return false;
	}

	public void logout(SDKListener listener) {
		noAccountService(listener);
	}

	private void noAccountService(SDKListener listener) {
		mDebugger.d("no account service");
		listener.onFailed(CallbackStatus.obtain(-1, -1, "no account service"), null);
	}

	private List<ActivityLifeCycleListener> listeners() {
		List<ActivityLifeCycleListener> out = new ArrayList<ActivityLifeCycleListener>();
		for (SDKPluginProtocol plugin : mPlugins) {
			if (plugin.getActivityLifeCycleListener() != null) {
				out.add(plugin.getActivityLifeCycleListener());
			}
		}
		return out;
	}

	public void onCreate() {
		for (ActivityLifeCycleListener l : listeners()) l.onCreate(mActivity);
	}

	public void onStart() {
		for (ActivityLifeCycleListener l : listeners()) l.onStart(mActivity);
	}

	public void onRestart() {
		for (ActivityLifeCycleListener l : listeners()) l.onRestart(mActivity);
	}

	public void onResume() {
		for (ActivityLifeCycleListener l : listeners()) l.onResume(mActivity);
	}

	public void onPause() {
		for (ActivityLifeCycleListener l : listeners()) l.onPause(mActivity);
	}

	public void onStop() {
		for (ActivityLifeCycleListener l : listeners()) l.onStop(mActivity);
	}

	public void onDestroy() {
		for (ActivityLifeCycleListener l : listeners()) l.onDestroy(mActivity);
	}

	public void onNewIntent(Intent intent) {
		for (ActivityLifeCycleListener l : listeners()) l.onNewIntent(mActivity, intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityLifeCycleListener l : listeners()) l.onActivityResult(mActivity, requestCode, resultCode, data);
	}
}
