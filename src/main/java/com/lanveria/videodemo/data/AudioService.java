package com.lanveria.videodemo.data;

public class AudioService {

	public static AudioService getInstance() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public static void startService() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void release() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}
}
