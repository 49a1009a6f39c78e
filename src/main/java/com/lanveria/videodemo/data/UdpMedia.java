/*
 * Base class for the room's UDP media channels. start opens a DatagramSocket on a system-chosen
 * port and starts two daemon threads named after the subclass. The send loop drains the subclass's
 * queue to CacheRef's IP and the subclass's port. The receive loop copies each datagram and passes
 * it to received. stop clears the flag and closes the socket, which ends the blocked receive.
 */
package com.lanveria.videodemo.data;

import com.example.tutorial.VideoProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.ProtoBufParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One media channel to the room over UDP: while started, sends what its queue holds to the
 * room's port and hands each datagram the room sends to received().
 */
abstract class UdpMedia {

	/**
	 * The queue is supplied by the subclass and is a shared static queue; this class only polls
	 * it.
	 */
	private final ConcurrentLinkedQueue<byte[]> mQueue;
	private DatagramSocket mSocket;
	private volatile boolean mRunning = false;

	UdpMedia(ConcurrentLinkedQueue<byte[]> queue) {
		mQueue = queue;
	}

	/** The room's port for this channel. */
	abstract int port();

	abstract void received(byte[] data);

	void start() {
		try {
			mSocket = new DatagramSocket();
		} catch (IOException e) {
			LogUtils.f("UdpMedia", "no socket: " + e);
			// When the socket cannot be opened, mRunning stays false and no threads are started.
			return;
		}
		mRunning = true;
		thread("send", new Runnable() {
			@Override
			public void run() {
				sendLoop();
			}
		});
		thread("receive", new Runnable() {
			@Override
			public void run() {
				receiveLoop();
			}
		});
	}

	private void thread(String name, Runnable r) {
		Thread t = new Thread(r, getClass().getSimpleName() + "-" + name);
		t.setDaemon(true);
		t.start();
	}

	private void sendLoop() {
		InetAddress host = null;
		while (mRunning) {
			byte[] data = mQueue.poll();
			try {
				if (data == null) {
					// An empty queue is polled again every 10 ms.
					Thread.sleep(10);
					continue;
				}
				if (host == null)
					host = InetAddress.getByName(CacheRef.getInstance().mIP);
				mSocket.send(new DatagramPacket(data, data.length, host, port()));
			} catch (InterruptedException e) {
				return;
			} catch (IOException e) {
				// Failures are logged only while running; a send on the socket closed by stop
				// fails without a log line, and the loop then exits on the flag.
				if (mRunning)
					LogUtils.f("UdpMedia", "send failed: " + e);
			}
		}
	}

	private void receiveLoop() {
		// 65536 bytes holds any UDP payload. The buffer is reused for every packet, so each
		// datagram is copied to its own length before received gets it.
		byte[] buf = new byte[65536];
		while (mRunning) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				mSocket.receive(packet);
				received(Arrays.copyOf(buf, packet.getLength()));
			} catch (IOException e) {
				// Any IOException, including the one from the socket closed by stop, ends this
				// loop.
				return;
			} catch (RuntimeException e) {
				// An exception thrown inside received is logged, and receiving continues.
				LogUtils.f("UdpMedia", "bad packet: " + e);
			}
		}
	}

	/** A datagram holds one length-prefixed VideoMessage. */
	static VideoProto.VideoMessage parse(byte[] data) throws InvalidProtocolBufferException {
		// This uses the same framing as the TCP link: a prefix of 20 gives bytes 4 to 19. A prefix
		// below 4 makes copyOfRange throw, and a prefix larger than the datagram is padded with
		// zero bytes.
		int len = ProtoBufParser.bytesToInt(data, 0) - 4;
		return VideoProto.VideoMessage.parseFrom(Arrays.copyOfRange(data, 4, 4 + len));
	}

	void stop() {
		mRunning = false;
		if (mSocket != null)
			mSocket.close();
	}
}
