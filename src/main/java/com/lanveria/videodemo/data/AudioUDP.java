/*
 * Holds the queue of outgoing audio datagrams that AudioService sends.
 */
package com.lanveria.videodemo.data;

import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioUDP {

	public static final ConcurrentLinkedQueue<byte[]> mSendBuf = new ConcurrentLinkedQueue<byte[]>();
}
