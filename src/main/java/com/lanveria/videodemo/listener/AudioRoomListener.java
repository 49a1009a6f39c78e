package com.lanveria.videodemo.listener;

public class AudioRoomListener {

	public AudioRoomListener() {
		// pending [voice]
	}
}
