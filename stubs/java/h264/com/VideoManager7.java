// Stand-in for the H.264 codec library, which isn't served: seat 7's video player, as LanveriaVoice starts and stops it.
package h264.com;

public class VideoManager7 extends VideoPlayer {

	private static VideoManager7 mInstance;

	private VideoManager7() {
		super(AVDecoder7Service.mRingQueue);
	}

	public static synchronized VideoManager7 getInstance() {
		if (mInstance == null) {
			mInstance = new VideoManager7();
		}
		return mInstance;
	}
}
