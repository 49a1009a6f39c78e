// Stand-in for the H.264 codec library, which isn't served: its encoder, as EncoderVideoData drives it.
package h264.com;

public class H264Encoder {

	public static H264Encoder getInstance() {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public long CompressBegin(int width, int height) {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public int CompressBuffer(long encoder, int type, byte[] in, int inLength, byte[] out) {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}

	public void CompressEnd(long encoder) {
		// pending [voice]
		throw new UnsupportedOperationException("pending [voice]");
	}
}
