// Stand-in for the H.264 codec library, which isn't served: seat 3's video player, as LanveriaVoice starts and stops it.
package h264.com;

public class VideoManager3 {

	public static VideoManager3 getInstance() {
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
