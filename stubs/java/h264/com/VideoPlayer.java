// Stand-in for the H.264 codec library, which isn't served: what each seat's video player does.
// While started it takes the frames from its seat's decoder queue; "decoding" keeps them as they
// are (the encoder stand-in sends the camera frame itself), and the latest one is there to draw.
package h264.com;

import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoPlayer {

	private final ConcurrentLinkedQueue<byte[]> mQueue;
	private volatile byte[] mFrame;
	private Thread mThread;

	VideoPlayer(ConcurrentLinkedQueue<byte[]> queue) {
		mQueue = queue;
	}

	public synchronized void startService() {
		if (mThread != null) {
			return;
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (!Thread.currentThread().isInterrupted()) {
						byte[] frame = mQueue.poll();
						if (frame == null) {
							Thread.sleep(10);
						} else {
							mFrame = frame;
						}
					}
				} catch (InterruptedException e) {
				}
			}
		}, getClass().getSimpleName());
		mThread.setDaemon(true);
		mThread.start();
	}

	public synchronized void release() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		mFrame = null;
	}

	/** The latest decoded frame, or null. */
	public byte[] getFrame() {
		return mFrame;
	}
}
