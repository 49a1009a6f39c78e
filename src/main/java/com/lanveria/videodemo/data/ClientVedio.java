/*
 * Keeps one TCP connection to the room. connectAsyn starts a daemon reader thread that connects
 * with a 5 s timeout and publishes the socket and stream under the object lock. The reader then
 * reads length-prefixed frames and hands each parsed message to the listener. writeData2Stream
 * queues bytes onto a single writer thread, which writes them in call order. release marks the
 * object done, closes the socket to end the blocked read, and stops the writer; after that the
 * reader reports nothing.
 */
package com.lanveria.videodemo.data;

import com.example.tutorial.VideoProto;
import com.lanveria.videodemo.listener.AudioRoomListener;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.ProtoBufParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * The room's control connection (TCP). Each message is a 4-byte length prefix (counting itself)
 * and a VideoMessage. Reading runs on its own thread, writing on another, so neither touches the
 * UI thread.
 */
public class ClientVedio {

	private static ClientVedio mInstance;

	private Socket mSocket;
	private OutputStream mOut;
	/**
	 * volatile so that the reader loop sees a release made from another thread.
	 */
	private volatile boolean mReleased = false;
	/**
	 * A single thread runs the writes one at a time, in submission order; the thread is a daemon,
	 * so it does not keep the process alive.
	 */
	private final ExecutorService mWriter = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ClientVedio-write");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * After release() the next call gives a fresh connection object.
	 */
	public static synchronized ClientVedio getInstance() {
		if (mInstance == null) {
			mInstance = new ClientVedio();
		}
		return mInstance;
	}

	/**
	 * Returns at once; the outcome arrives only through the listener's callbacks on the reader
	 * thread.
	 */
	public void connectAsyn(int type, final String ip, final int port, final AudioRoomListener listener) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop(ip, port, listener);
			}
		}, "ClientVedio");
		t.setDaemon(true);
		t.start();
	}

	private void readLoop(String ip, int port, AudioRoomListener listener) {
		Socket socket = new Socket();
		boolean connected = false;
		try {
			socket.connect(new InetSocketAddress(ip, port), 5000);
			// mReleased is checked under the same lock release takes, so a release that happens
			// during connect closes this socket instead of storing it in mSocket.
			synchronized (this) {
				if (mReleased) {
					socket.close();
					return;
				}
				mSocket = socket;
				mOut = socket.getOutputStream();
			}
			connected = true;
			listener.onConnected();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[4];
			while (!mReleased) {
				in.readFully(head);
				// The prefix counts its own 4 bytes: a prefix of 20 means a 16-byte body. Bodies
				// must be 0 to 1,048,576 bytes.
				int len = ProtoBufParser.bytesToInt(head, 0) - 4;
				if (len < 0 || len > (1 << 20))
					throw new IOException("bad length " + len);
				byte[] body = new byte[len];
				in.readFully(body);
				listener.onMessage(VideoProto.VideoMessage.parseFrom(body));
			}
		} catch (IOException e) {
			LogUtils.f("ClientVedio", "connection " + ip + ":" + port + " ended: " + e);
			// No callback fires after release; otherwise connected decides between reporting a
			// dropped link and a failed first connect.
			if (!mReleased) {
				if (connected)
					listener.onDisconnected();
				else
					listener.onConnectFailed();
			}
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The bytes are written exactly as given, with no length prefix added here. Once release has
	 * shut the writer down, execute throws RejectedExecutionException and the data is logged and
	 * dropped.
	 */
	public void writeData2Stream(final byte[] data) {
		try {
			write(data);
		} catch (RejectedExecutionException e) {
			LogUtils.f("ClientVedio", "released, " + data.length + " bytes dropped");
		}
	}

	private void write(final byte[] data) {
		mWriter.execute(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out;
					// mOut is read under the lock so the writer sees the stream published by the
					// reader thread, or null after release.
					synchronized (ClientVedio.this) {
						out = mOut;
					}
					// Writes made before the connection is up, or after release, are dropped
					// rather than held.
					if (out == null) {
						LogUtils.f("ClientVedio", "not connected, " + data.length + " bytes dropped");
						return;
					}
					out.write(data);
					out.flush();
				} catch (IOException e) {
					LogUtils.f("ClientVedio", "write failed: " + e);
				}
			}
		});
	}

	public void release() {
		synchronized (this) {
			mReleased = true;
			try {
				if (mSocket != null)
					mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
			mOut = null;
		}
		// shutdown still runs tasks already queued; those tasks find mOut null and drop their
		// data.
		mWriter.shutdown();
		// mInstance is cleared only if it is still this object, so getInstance then builds a fresh
		// connection object.
		synchronized (ClientVedio.class) {
			if (mInstance == this)
				mInstance = null;
		}
	}
}
