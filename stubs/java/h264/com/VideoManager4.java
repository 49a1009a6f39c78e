// Stand-in for the H.264 codec library, which isn't served: seat 4's video player, as LanveriaVoice starts and stops it.
package h264.com;

public class VideoManager4 extends VideoPlayer {

	private static VideoManager4 mInstance;

	private VideoManager4() {
		super(AVDecoder4Service.mRingQueue);
	}

	public static synchronized VideoManager4 getInstance() {
		if (mInstance == null) {
			mInstance = new VideoManager4();
		}
		return mInstance;
	}
}
