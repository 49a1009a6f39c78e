// Stand-in for the H.264 codec library, which isn't served: seat 3's video player, as LanveriaVoice starts and stops it.
package h264.com;

public class VideoManager3 extends VideoPlayer {

	private static VideoManager3 mInstance;

	private VideoManager3() {
		super(AVDecoder3Service.mRingQueue);
	}

	public static synchronized VideoManager3 getInstance() {
		if (mInstance == null) {
			mInstance = new VideoManager3();
		}
		return mInstance;
	}
}
