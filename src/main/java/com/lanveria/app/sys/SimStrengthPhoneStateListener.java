/*
 * The last level passed to onSignalStrengthsChanged is kept in a static volatile field, so any
 * thread can read it through getLevel without locking.
 */
package com.lanveria.app.sys;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/** Keeps the latest SIM signal level (0 to 4). */
public class SimStrengthPhoneStateListener extends PhoneStateListener {
	/**
	 * Stays 0 until the first signal callback arrives.
	 */
	private static volatile int level = 0;

	public static int getLevel() {
		return level;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		level = signalStrength.getLevel();
	}
}
