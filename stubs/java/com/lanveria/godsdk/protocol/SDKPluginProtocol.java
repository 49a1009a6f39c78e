// Stand-in for the pay/login/share SDK, which isn't served: the contract a plug-in (such as TenPaySDK) implements.
package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;

import java.util.Map;

public interface SDKPluginProtocol {

	enum PluginType {
		SDK, IAP
	}

	ActivityLifeCycleListener getActivityLifeCycleListener();

	Object getPluginByType(PluginType type) throws Exception;

	boolean initSDK(Activity activity, Map<String, String> info, SDKListener listener);

	boolean isQuitRequired();

	void quit(Activity activity, SDKListener listener);

	void release(Activity activity);
}
