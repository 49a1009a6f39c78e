// Stand-in for the H.264 codec library, which isn't served: its encoder, as EncoderVideoData drives it.
// "Encoding" copies the frame into the output as far as it fits.
package h264.com;

public class H264Encoder {

	private static H264Encoder mInstance;
	private long mNext = 1;

	public static synchronized H264Encoder getInstance() {
		if (mInstance == null) {
			mInstance = new H264Encoder();
		}
		return mInstance;
	}

	public synchronized long CompressBegin(int width, int height) {
		return mNext++;
	}

	public int CompressBuffer(long encoder, int type, byte[] in, int inLength, byte[] out) {
		int n = Math.min(inLength, out.length);
		System.arraycopy(in, 0, out, 0, n);
		return n;
	}

	public void CompressEnd(long encoder) {
	}
}
