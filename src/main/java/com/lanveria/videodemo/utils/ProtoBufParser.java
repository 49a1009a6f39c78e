package com.lanveria.videodemo.utils;

public class ProtoBufParser {

	public static byte[] intToBytes2(int value) {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public static int bytesToInt(byte[] src, int offset) {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}
}
