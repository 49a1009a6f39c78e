// Stand-in for the H.264 codec library, which isn't served: seat 1's video player, as LanveriaVoice starts and stops it.
package h264.com;

public class VideoManager1 {

	public static VideoManager1 getInstance() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void startService() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void release() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}
}
