package com.lanveria.videodemo.data;

import com.lanveria.videodemo.listener.AudioRoomListener;

public class ClientVedio {

	public static ClientVedio getInstance() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void connectAsyn(int type, String ip, int port, AudioRoomListener listener) {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void writeData2Stream(byte[] data) {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void release() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}
}
