/*
 * Draws one seat's video in grey. On each draw it takes the latest frame from the VideoManagerN
 * picked by position 1 to 7. It turns the first width x height bytes, the luma plane, into grey
 * pixels in a reused bitmap and stretches that bitmap to the view. While attached to a window it
 * schedules the next draw about 66 ms later, roughly 15 per second.
 */
package com.lanveria.videodemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import h264.com.VideoManager1;
import h264.com.VideoManager2;
import h264.com.VideoManager3;
import h264.com.VideoManager4;
import h264.com.VideoManager5;
import h264.com.VideoManager6;
import h264.com.VideoManager7;
import h264.com.VideoPlayer;

/**
 * One seat's video: draws the latest frame (YUV420sp, width x height) that the seat's
 * VideoManager gives it, its luma as grey, scaled to the view. Redraws while attached.
 */
public class VideoView1 extends View {

	private static final long REDRAW_MS = 66;
	private final int mWidth;
	private final int mHeight;
	private final int mPosition;
	private Bitmap mBitmap;
	/**
	 * The bitmap and pixel array are allocated once, at the first usable frame, at the fixed frame
	 * size, and then reused.
	 */
	private int[] mPixels;
	/**
	 * This is the last frame array converted; it is compared by reference, not by content.
	 */
	private byte[] mDrawn;

	public VideoView1(Context context, int width, int height, int position) {
		super(context);
		mWidth = width;
		mHeight = height;
		mPosition = position;
		setBackgroundColor(Color.BLACK);
	}

	private VideoPlayer manager() {
		switch (mPosition) {
			case 1: return VideoManager1.getInstance();
			case 2: return VideoManager2.getInstance();
			case 3: return VideoManager3.getInstance();
			case 4: return VideoManager4.getInstance();
			case 5: return VideoManager5.getInstance();
			case 6: return VideoManager6.getInstance();
			case 7: return VideoManager7.getInstance();
			// Any other position draws only the black background.
			default: return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		VideoPlayer manager = manager();
		byte[] frame = manager == null ? null : manager.getFrame();
		// The length check makes sure the whole luma plane is present: for 320 x 240, at least
		// 76,800 bytes. Shorter frames, or a zero size, draw nothing.
		if (frame != null && mWidth > 0 && mHeight > 0 && frame.length >= mWidth * mHeight) {
			if (mBitmap == null) {
				mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
				mPixels = new int[mWidth * mHeight];
			}
			// Only a different array object is converted again; handing over the same array object
			// redraws the cached bitmap.
			if (frame != mDrawn) {
				for (int i = 0; i < mPixels.length; i++) {
					int y = frame[i] & 0xFF;
					mPixels[i] = Color.rgb(y, y, y);
				}
				mBitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
				mDrawn = frame;
			}
			// A null source rectangle draws the whole bitmap, stretched to the view's size without
			// keeping the frame's aspect ratio.
			canvas.drawBitmap(mBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		// The redraw chain stops once the view is detached and has no window token, and it starts
		// again on the next draw.
		if (getWindowToken() != null)
			postInvalidateDelayed(REDRAW_MS);
	}
}
