package com.lanveria.util;

public class SimUtil {
	public static String getDeviceId() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public static String getLocalMacAddress() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public static String getPhoneNumbers() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public static int getSimType() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public static String getImsi() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public static String getImei() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}

	public static String getIccid() {
		// pending [device]
		throw new UnsupportedOperationException("pending [device]");
	}
}
