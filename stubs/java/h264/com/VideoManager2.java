// Stand-in for the H.264 codec library, which isn't served: seat 2's video player, as LanveriaVoice starts and stops it.
package h264.com;

public class VideoManager2 extends VideoPlayer {

	private static VideoManager2 mInstance;

	private VideoManager2() {
		super(AVDecoder2Service.mRingQueue);
	}

	public static synchronized VideoManager2 getInstance() {
		if (mInstance == null) {
			mInstance = new VideoManager2();
		}
		return mInstance;
	}
}
