/*
 * Turns each RSSI broadcast into a level and stores it in a static volatile field, so getLevel can
 * be read from any thread at any time.
 */
package com.lanveria.app.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/** Keeps the latest WiFi signal level (0 to 4) from RSSI_CHANGED. */
public class WifiStrengthBroadcastReceiver extends BroadcastReceiver {
	private static volatile int level = 0;

	public static int getLevel() {
		return level;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
		// A broadcast without the RSSI extra keeps the previous level instead of bucketing the
		// MIN_VALUE default.
		if (rssi != Integer.MIN_VALUE) {
			level = WifiManager.calculateSignalLevel(rssi, 5);
		}
	}
}
