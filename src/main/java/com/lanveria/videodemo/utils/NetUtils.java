package com.lanveria.videodemo.utils;

import android.content.Context;

import com.lanveria.util.NetworkUtil;

/**
 * The network as the voice code sees it: -1 none, 2 to 5 for 2G to 5G, 6 WiFi.
 */
public class NetUtils {

	private Context mContext;

	public NetUtils(Context context) {
		mContext = context;
	}

	public static int GetNetworkType(Context context) {
		if (context == null)
			return NetworkUtil.NETWORK_NONE;
		return NetworkUtil.getNetworkType(context);
	}

	public boolean isNetWork() {
		return mContext != null && NetworkUtil.isNetworkAvailable(mContext);
	}
}
