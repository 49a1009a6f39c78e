/*
 * Runs the video UDP channel as a singleton on UdpMedia, using the shared VideoUDP.mSendBuf queue.
 * Each datagram received is parsed, and only PublishVideoRequest messages are kept. Their video
 * bytes go to the ring queue of whichever of the seven decoder services matches the sender's user
 * id in CacheRef. Unlike AudioService, it registers no connectivity receiver.
 */
package com.lanveria.videodemo.data;

import com.example.tutorial.VideoProto;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.LogUtils;

import h264.com.AVDecoder1Service;
import h264.com.AVDecoder2Service;
import h264.com.AVDecoder3Service;
import h264.com.AVDecoder4Service;
import h264.com.AVDecoder5Service;
import h264.com.AVDecoder6Service;
import h264.com.AVDecoder7Service;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The room's video over UDP: sends VideoUDP.mSendBuf to the room's video port; each frame the room
 * sends goes to the decoder queue of the seat its sender holds.
 */
public class VideoService extends UdpMedia {

	private static VideoService mInstance;

	private VideoService() {
		super(VideoUDP.mSendBuf);
	}

	/** The running service, or null. */
	public static VideoService getInstance() {
		return mInstance;
	}

	public static synchronized void startService() {
		// The running instance is released before a new one is started, so only one instance polls
		// the shared queue.
		if (mInstance != null)
			mInstance.release();
		VideoService service = new VideoService();
		service.start();
		mInstance = service;
	}

	@Override
	int port() {
		return CacheRef.getInstance().getVideoProt();
	}

	@Override
	void received(byte[] data) {
		try {
			VideoProto.VideoMessage msg = parse(data);
			// Messages of any other kind are dropped without a log line.
			if (!"PublishVideoRequest".equals(msg.getMessageHead().getMessageBodyName()))
				return;
			ConcurrentLinkedQueue<byte[]> queue = seatQueue(msg.getMessageHead().getUserId());
			// No queue means the sender holds no seat, so the frame is dropped.
			if (queue != null)
				queue.add(VideoProto.PublishVideoRequest.parseFrom(msg.getMessageBody()).getVideoData().toByteArray());
		} catch (Exception e) {
			LogUtils.d("VideoService", "bad video packet");
		}
	}

	private static ConcurrentLinkedQueue<byte[]> seatQueue(int uid) {
		CacheRef c = CacheRef.getInstance();
		// This check comes first so that a -1 user id never matches a free slot, which is also
		// marked -1.
		if (uid == -1) return null; // -1 marks a free seat
		// Slots are checked in order 1 to 7 and the first match wins, so an id found in two slots
		// feeds only the lower one.
		if (uid == c.getFUserID()) return AVDecoder1Service.mRingQueue;
		if (uid == c.getSUserID()) return AVDecoder2Service.mRingQueue;
		if (uid == c.get3UserID()) return AVDecoder3Service.mRingQueue;
		if (uid == c.get4UserID()) return AVDecoder4Service.mRingQueue;
		if (uid == c.get5UserID()) return AVDecoder5Service.mRingQueue;
		if (uid == c.get6UserID()) return AVDecoder6Service.mRingQueue;
		if (uid == c.get7UserID()) return AVDecoder7Service.mRingQueue;
		return null;
	}

	public void release() {
		stop();
		// mInstance is cleared only while it is still this object, so a late release of an old
		// instance leaves a newer one in place.
		synchronized (VideoService.class) {
			if (mInstance == this)
				mInstance = null;
		}
	}
}
