/*
 * Holds the queue of outgoing video datagrams that VideoService sends.
 */
package com.lanveria.videodemo.data;

import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoUDP {

	public static final ConcurrentLinkedQueue<byte[]> mSendBuf = new ConcurrentLinkedQueue<byte[]>();
}
