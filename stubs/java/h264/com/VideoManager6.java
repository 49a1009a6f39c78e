// Stand-in for the H.264 codec library, which isn't served: seat 6's video player, as LanveriaVoice starts and stops it.
package h264.com;

public class VideoManager6 extends VideoPlayer {

	private static VideoManager6 mInstance;

	private VideoManager6() {
		super(AVDecoder6Service.mRingQueue);
	}

	public static synchronized VideoManager6 getInstance() {
		if (mInstance == null) {
			mInstance = new VideoManager6();
		}
		return mInstance;
	}
}
