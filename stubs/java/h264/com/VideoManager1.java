// Stand-in for the H.264 codec library, which isn't served: seat 1's video player, as LanveriaVoice starts and stops it.
package h264.com;

public class VideoManager1 extends VideoPlayer {

	private static VideoManager1 mInstance;

	private VideoManager1() {
		super(AVDecoder1Service.mRingQueue);
	}

	public static synchronized VideoManager1 getInstance() {
		if (mInstance == null) {
			mInstance = new VideoManager1();
		}
		return mInstance;
	}
}
