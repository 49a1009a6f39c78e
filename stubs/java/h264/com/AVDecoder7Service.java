// Stand-in for the H.264 codec library, which isn't served: seat 7's decoder, with the frame queue the voice code empties.
package h264.com;

import java.util.concurrent.ConcurrentLinkedQueue;

public class AVDecoder7Service {

	public static final ConcurrentLinkedQueue<byte[]> mRingQueue = new ConcurrentLinkedQueue<byte[]>();
}
