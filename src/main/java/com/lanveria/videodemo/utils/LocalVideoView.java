/*
 * Shows the local front-camera preview on a SurfaceView and feeds its frames to an
 * EncoderVideoData. The inner SurfaceCallBack opens a front-facing camera when the surface is
 * created, sets preview size, frame callback, orientation and display when the surface changes,
 * and releases the camera when it is destroyed. ResetSurfaceParams swaps in a callback with a new
 * size and frame rate, reopening the camera at once if the old callback held one. mPreviewRunning
 * belongs to the view and is shared by whichever callback is attached.
 */
package com.lanveria.videodemo.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanveria.videosdk.LanveriaVoice;

public class LocalVideoView extends SurfaceView implements
		android.hardware.Camera.PictureCallback {

	public SurfaceCallBack mBack;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Set by surfaceChanged and cleared by surfaceDestroyed; tells surfaceChanged to stop a
	 * running preview before changing parameters.
	 */
	private boolean 	mPreviewRunning = false;

	public LocalVideoView(Context context, int viewtype, int ratio) {
		super(context);
		InitSurfaceView(viewtype, ratio);
	}

	public LocalVideoView(Context context, AttributeSet attrs, int viewtype, int ratio) {
		super(context, attrs);
		InitSurfaceView(viewtype, ratio);
	}

	public LocalVideoView(Context context, AttributeSet attrs, int defStyle, int viewtype, int ratio) {
		super(context, attrs, defStyle);
		InitSurfaceView(viewtype, ratio);
	}

	private void InitSurfaceView(int viewtype, int ratio)
	{
		mSurfaceHolder = this.getHolder();
		// Push-buffer surfaces are what camera previews needed on older Android versions; later
		// versions ignore this setting.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mBack = new SurfaceCallBack(viewtype, ratio);
		mSurfaceHolder.addCallback(mBack);
	}
	
	public void ResetSurfaceParams(int viewtype, int ratio)
	{
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		boolean open = false;
		if (mBack != null) {
			// Removing the old callback keeps a single SurfaceCallBack attached to the holder. Its
			// camera is released, and the new callback opens one while the surface exists.
			open = mBack.mCamera != null;
			mBack.surfaceDestroyed(mSurfaceHolder);
			mSurfaceHolder.removeCallback(mBack);
		}
		mBack = new SurfaceCallBack(viewtype, ratio);
		mSurfaceHolder.addCallback(mBack);
		// The calls are made by hand because the surface already exists, so the holder will not
		// send surfaceCreated to the new callback; the view's current size stands in for the
		// surface size.
		if (open) {
			mBack.surfaceCreated(mSurfaceHolder);
			mBack.surfaceChanged(mSurfaceHolder, 0, getWidth(), getHeight());
		}
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
	}

	public class SurfaceCallBack implements SurfaceHolder.Callback {

		private Camera mCamera = null;
		private int mCameraId = 0;
		
		public int iType = 0;
		public int iW = 0;
		public int iH = 0;
		public int iFrameRate = 0;

		
		public SurfaceCallBack(int viewtype, int ratio) {
			iType = viewtype;
			// Only Frame_352_288 and Frame_640_480 set a size; any other viewtype leaves iW and iH
			// at 0.
			if (iType == Constants.Frame_352_288)
			{
				iW = 352;
				iH = 288;
			}
			else if (iType == Constants.Frame_640_480)
			{
				iW = 640;
				iH = 480;
			}
			
			// Passed to EncoderVideoData as frames per second and as the group length between
			// flagged frames.
			iFrameRate = ratio;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Does nothing when surfaceCreated found no front camera that would open.
			if (mCamera != null) {
				if (mPreviewRunning) {
					mCamera.stopPreview();
				}

				android.hardware.Camera.Parameters parameters = mCamera
						.getParameters();
				parameters.setPreviewSize(iW, iH);
				// Each surface change makes a new EncoderVideoData, and so a new native encoder,
				// whose frame count starts at 0.
				mCamera.setPreviewCallback(new EncoderVideoData(iW, iH, iType, iFrameRate));
				android.hardware.Camera.CameraInfo info = 
		                new android.hardware.Camera.CameraInfo();
		        Camera.getCameraInfo(mCameraId, info);
		        int rotation = LanveriaVoice.getInstance().mActivity.getWindowManager().getDefaultDisplay()
		                .getRotation();
		        int degrees = 0;
		        switch (rotation) {
		            case Surface.ROTATION_0:
		            	degrees = 0;
		        	break;
		            case Surface.ROTATION_90: 
		            	degrees = 90;
		            	break;
		            case Surface.ROTATION_180:
		            	degrees = 180;
		            	break;
		            case Surface.ROTATION_270: degrees = 270; 
		            	break;
		        }
		        // Example: a camera mounted at 270 degrees with the display rotated 90 gives (270
		        // - 90 + 360) % 360 = 180; adding 360 keeps the value non-negative.
		        int result = (info.orientation - degrees + 360) % 360;
		        mCamera.setDisplayOrientation(result);

		        parameters.setRotation(0);
		        parameters.set("orientation", "portrait");
		        parameters.set("rotation", 90);
				mCamera.setParameters(parameters);
				try {
					// Errors from setPreviewDisplay are dropped, and startPreview runs either way.
					mCamera.setPreviewDisplay(mSurfaceHolder);
				} catch (Exception ex) {
				}
				mCamera.startPreview();

				mPreviewRunning = true;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		    int cameraCount = Camera.getNumberOfCameras();
		    // The first front-facing camera that opens is kept in mCamera.
		    for ( int id = 0; id < cameraCount; id++ ) 
		    {
		       Camera.getCameraInfo( id, cameraInfo );
		       // Cameras that fail to open are skipped; if none opens, mCamera stays null.
		       if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
		          try {
		             mCamera = Camera.open( id );
		             mCameraId = id;
		             break;
		          } catch (RuntimeException e) {
		             e.printStackTrace();
		          }
		       }
		    }
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				// The frame callback is cleared before stopping and releasing, so no frame reaches
				// EncoderVideoData after release; nulling mCamera tells surfaceChanged and
				// ResetSurfaceParams the camera is closed.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mPreviewRunning = false;
				mCamera.release();
				mCamera = null;
			}
		}
	}
}
