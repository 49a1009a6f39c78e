/*
 * Reads phone and SIM identifiers through the running activity's TelephonyManager and WifiManager.
 * Each getter catches any exception, such as a missing permission or a null activity, and turns
 * that and a null result into "". Callers therefore always get a string. getSimType sorts the
 * SIM's operator code into one of four ints.
 */
package com.lanveria.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanveria.made.AppActivity;

/** SIM and phone ids of the running activity; "" for what the phone doesn't give. */
public class SimUtil {
	/**
	 * These are the only values getSimType returns; they are private, so callers compare against
	 * the raw numbers 0 to 3.
	 */
	private static final int SIM_UNKNOWN = 0;
	private static final int SIM_MOBILE = 1;
	private static final int SIM_UNICOM = 2;
	private static final int SIM_TELECOM = 3;

	private static TelephonyManager tel() {
		// This needs AppActivity.mActivity to be set; when it is null, the exception is caught by
		// each caller's try block and gives "" or SIM_UNKNOWN.
		return (TelephonyManager) AppActivity.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public static String getDeviceId() {
		try {
			return orEmpty(tel().getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalMacAddress() {
		try {
			// Looked up on the application context rather than on the activity itself.
			WifiManager wifi = (WifiManager) AppActivity.mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNumbers() {
		try {
			return orEmpty(tel().getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	/** The SIM's operator kind from its MCC+MNC: SIM_MOBILE, SIM_UNICOM, SIM_TELECOM, or SIM_UNKNOWN. */
	public static int getSimType() {
		String op;
		try {
			// Without a SIM the operator code is "", which matches none of the lists below.
			op = orEmpty(tel().getSimOperator());
		} catch (Exception e) {
			return SIM_UNKNOWN;
		}
		// Matching uses exact strings, so any code outside the three lists, including "", gives
		// SIM_UNKNOWN.
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
			return SIM_MOBILE;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return SIM_UNICOM;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return SIM_TELECOM;
		}
		return SIM_UNKNOWN;
	}

	public static String getImsi() {
		try {
			return orEmpty(tel().getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei() {
		try {
			// From API 26 (O) on, getImei is used; older releases fall back to getDeviceId.
			return orEmpty(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tel().getImei() : tel().getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIccid() {
		try {
			return orEmpty(tel().getSimSerialNumber());
		} catch (Exception e) {
			return "";
		}
	}
}
