// Stand-in for the H.264 codec library, which isn't served: seat 5's video player, as LanveriaVoice starts and stops it.
package h264.com;

public class VideoManager5 extends VideoPlayer {

	private static VideoManager5 mInstance;

	private VideoManager5() {
		super(AVDecoder5Service.mRingQueue);
	}

	public static synchronized VideoManager5 getInstance() {
		if (mInstance == null) {
			mInstance = new VideoManager5();
		}
		return mInstance;
	}
}
