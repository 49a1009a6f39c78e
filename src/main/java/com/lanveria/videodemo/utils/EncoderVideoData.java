/*
 * Encodes camera preview frames to H.264 and hands each result to ApiUtils.SendVideoData. The
 * constructor opens a native encoder through H264Encoder sized for the current orientation;
 * onPreviewFrame rotates portrait frames, compresses into a reused output buffer, copies the
 * result out and sends it, then sleeps to pace frames. iCount counts frames within a group of
 * mFrameValue and marks the first of each group, and finalize ends the encoder when the object is
 * collected.
 */
package com.lanveria.videodemo.utils;

import android.hardware.Camera;

import com.lanveria.videosdk.LanveriaVoice;

import h264.com.H264Encoder;

public class EncoderVideoData implements Camera.PreviewCallback{
	int iCount = 0;
	/**
	 * Handle from CompressBegin, passed to every CompressBuffer call and to CompressEnd.
	 */
	long encoder = 0;
	int result = 0;
	byte[] h264Buff = null;
	
	long delta = 0;
	private int mFrameValue = 0;
	private int mFrameType = 100;
	byte[] dataExt = null;
	
	int iW = 0;
	int iH = 0;
	
	public EncoderVideoData(int w, int h, int iVedioType, int frames) 
	{
		// Portrait frames are rotated before encoding, so the encoder is opened as h wide and w
		// high.
		if (LanveriaVoice.getInstance().mOrientation == Constants.ORI_H)  //横屏
			encoder = H264Encoder.getInstance().CompressBegin(w, h);
		else
			encoder = H264Encoder.getInstance().CompressBegin(h, w);
		// Output buffer of w*h bytes reused for every frame; each result is copied out before the
		// next frame overwrites it.
		h264Buff = new byte[w * h];
		iW = w;
		iH = h;
		mFrameType = iVedioType;
		mFrameValue = frames;
		iCount = 0;
		// Target milliseconds per frame, e.g. 15 frames gives 66; a frames value of 0 throws
		// ArithmeticException here.
		delta = 1000 / (long)mFrameValue;
	}
	
	/**
	 * Rotates a YUV420sp frame (full Y plane, then interleaved chroma pairs) 90 degrees
	 * counter-clockwise into output, which must hold at least width*height*3/2 bytes. Each output
	 * row is one input column, taken from the right edge leftward and read top to bottom, so for a
	 * 4x2 Y plane the output starts data[3], data[7], data[2], data[6].
	 */
	void YUV420spRotateNegative90(byte[] output, byte[] data, int imageWidth, int imageHeight) 
	{
		int nWidth = 0, nHeight = 0;
		int wh = 0;
		int uvHeight = 0;
		if (imageWidth != nWidth || imageHeight != nHeight) {
			nWidth = imageWidth;
			nHeight = imageHeight;
			wh = imageWidth * imageHeight;
			uvHeight = imageHeight >> 1; // uvHeight = height / 2
		}
		// Y plane
		int k = 0;
		for (int i = 0; i < imageWidth; i++) {
			int nPos = nWidth - 1;
			for (int j = 0; j < imageHeight; j++) {
				output[k] = data[nPos - i];
				k++;
				nPos += nWidth;
			}
		}
		// interleaved UV plane
		for (int i = 0; i < imageWidth; i+=2) {
			// nPos starts at the last byte of the first chroma row, and i steps by 2, so nPos-i-1
			// and nPos-i are one pair moved with its byte order kept; for width 4 the first pair
			// read is wh+2, wh+3.
			int nPos = wh + nWidth - 1;
			for (int j = 0; j < uvHeight; j++) {
				output[k] = data[nPos - i - 1];
				output[k + 1] = data[nPos - i];
				k += 2;
				nPos += nWidth;
			}
		}		
	}

	@Override
	protected void finalize() throws Throwable 
	{
		// The native encoder is released only when the garbage collector finalizes this object,
		// not when the camera drops this callback.
		H264Encoder.getInstance().CompressEnd(encoder);
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) 
	{
		if (data != null) {
			long utcTime = System.currentTimeMillis();   //开始编码
			// Landscape frames go to the encoder as delivered; portrait frames are rotated into a
			// fresh buffer first, matching the swapped size given to CompressBegin.
			if (LanveriaVoice.getInstance().mOrientation == Constants.ORI_H)  //横屏
			{
				if (iCount == 0)
					result = H264Encoder.getInstance().CompressBuffer(encoder, 2 , data,  data.length, h264Buff);
				else
					result = H264Encoder.getInstance().CompressBuffer(encoder, 2 , data,  data.length, h264Buff);
			}
			else
			{
				dataExt = new byte[data.length];
				YUV420spRotateNegative90(dataExt, data, iW, iH);
				if (iCount == 0)
					result = H264Encoder.getInstance().CompressBuffer(encoder, 2 , dataExt,  dataExt.length, h264Buff);
				else 
					result = H264Encoder.getInstance().CompressBuffer(encoder, 2 , dataExt,  dataExt.length, h264Buff);
				dataExt = null;
			}
			
			LogUtils.f("Encoder", "iCount=" + iCount);
			
			// A positive result is the encoded length in h264Buff; zero or a negative value counts
			// as failure.
			if (result > 0) {
				byte[] tempSend = new byte[result];
				
				System.arraycopy(h264Buff, 0, tempSend, 0, result);
				long timeStamp = System.currentTimeMillis();
				// The fifth argument is 1 for the first frame of each group and 0 for the rest.
				if (iCount == 0)
					ApiUtils.SendVideoData(tempSend, LanveriaVoice.getInstance().mOrientation, iCount, timeStamp, 1, mFrameType, mFrameValue);
				else
					ApiUtils.SendVideoData(tempSend, LanveriaVoice.getInstance().mOrientation, iCount, timeStamp, 0, mFrameType, mFrameValue);
				
				long interval = System.currentTimeMillis() - utcTime;
				// Pads each frame to delta ms: with delta 66 and 20 ms spent encoding and sending,
				// the callback sleeps 46 ms, which also holds back the next preview callback on
				// this thread.
				long sleep = delta - interval;
				
				LogUtils.f("Encoder", "iCount=" + iCount + " send time：" + interval + " end time:" + sleep + " || result value = "+ result + " data len=" + data.length);

				if (sleep > 0) {
					
					try {
						Thread.sleep(sleep);
					} catch (Exception e) {
						LogUtils.e("Encoder", "Thread sleep exception!");
					}
				}
				iCount++;
				if (iCount == mFrameValue)
				{
					iCount = 0;
				}
			}
			else
			{
				LogUtils.f("Encoder", "编码失败 encoder=" + encoder + " result = "+ result);
				// After a failure the next encoded frame starts a new group and is sent with flag
				// 1.
				iCount = 0;
			}
		}
	}
}
