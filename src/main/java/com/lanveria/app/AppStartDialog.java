/*
 * Shows a full-screen splash dialog that plays a bundled raw video if one exists, else animates a
 * drawable picture, else goes straight to the logo stage. Every route ends in startImageAnim,
 * which animates the logo in and opens a loading dialog at the bottom. Closing is a handshake:
 * dismiss() only records the request until the logo has been held for 1.5 s (isStop), and
 * whichever of the two comes last starts the exit animation. When that animation ends, the dialog
 * either calls the listener or really dismisses itself.
 */
package com.lanveria.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanveria.engineqldt.main.R;
import com.lanveria.widget.CustomVideoView;
import com.lanveria.widget.LoadingDialog;

public class AppStartDialog extends AlertDialog {
	private AppLoadingListener listener;
	/**
	 * Set once the logo has been held for the delay; before that a dismiss request is only
	 * recorded in isCallBack.
	 */
	private boolean isStop = false;
	/**
	 * True only after the exit animation ends; only then does dismiss() reach the real AlertDialog
	 * dismiss.
	 */
	private boolean isOver = false;
	/**
	 * True while the exit animation runs, so a second dismiss() cannot start it again.
	 */
	private boolean isOvering = false;
	/**
	 * Records that dismiss() came before isStop, so the delayed runnable starts the exit itself.
	 */
	private boolean isCallBack = false;
	private ImageView mImageView;
	private ImageView mImageViewPicture;
	private LoadingDialog mLoadingDialog;
	/**
	 * True from the start of the video until its completion; pause and resume from the host act
	 * only while it is true.
	 */
	private boolean isVideoPlaying = false;
	private CustomVideoView mVideoView;
	private boolean isVideo = false;
	private Activity activity;

	public AppStartDialog(Activity context) {
		super(context, R.style.Transparent);
		this.activity = context;
	}

	/**
	 * Clears the reference after dismissing, so openLoadingDialog builds a new one next time;
	 * exceptions are swallowed.
	 */
	private void closeLoadingDialog() {
		try {
			if (mLoadingDialog != null) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mLoadingDialog = null;
			}
		} catch (Exception e) {
		}
	}

	private void loadAnimOver() {
		isOvering = true;
		Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.start_screen_anim_over);
		mAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mImageView.setVisibility(View.GONE);
				isOvering = false;
				isOver = true;
				// onFinished runs only when dismiss() arrived before the hold ended and a listener
				// is set; otherwise dismiss() runs again and, with isOver now true, closes the
				// dialog.
				if (isCallBack && null != listener) {
					listener.onFinished();
				} else {
					AppStartDialog.this.dismiss();
				}
			}
		});
		mImageView.startAnimation(mAnimation);
	}

	private void openLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(activity);
			Window window = mLoadingDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams wlp = window.getAttributes();
			// With BOTTOM gravity, y is the offset up from the bottom edge, here 10 pixels.
			wlp.y = 10;
			window.setAttributes(wlp);
		}
		mLoadingDialog.showDialogForever("游戏玩命加载中，请稍等片刻~");
	}

	private void postAnimOverDelay() {
		mImageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 1500 ms after the logo animation ends.
				isStop = true;
				if (isCallBack) {
					loadAnimOver();
				}
			}
		}, 1500);
	}

	/**
	 * Fades out the video or the picture, as isPlayVideo selects, while the logo animates in; the
	 * logo's end starts the hold, and the loading dialog opens at once.
	 */
	private void startImageAnim(boolean isPlayVideo) {
		mImageView.setVisibility(View.VISIBLE);
		final Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_start_over);
		mAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Both views are hidden whichever of them was animated.
				mVideoView.setVisibility(View.GONE);
				mImageViewPicture.setVisibility(View.GONE);
			}
		});
		if (isPlayVideo) {
			mVideoView.startAnimation(mAnimation);
		} else {
			mImageViewPicture.startAnimation(mAnimation);
		}

		Animation mAnimation2 = AnimationUtils.loadAnimation(getContext(),
				R.anim.start_screen_anim_start);
		mAnimation2
				.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						postAnimOverDelay();
					}
				});
		mImageView.startAnimation(mAnimation2);
		openLoadingDialog();
	}

	/**
	 * Skips the handshake and the exit animation.
	 */
	public void dismissDialogImmediately() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		// Example: a call 0.5 s into the hold only sets isCallBack, and at 1.5 s the runnable
		// starts the exit; a call after the hold starts the exit now; calls during the exit are
		// ignored.
		if (!isOver) {
			if (!isOvering) {
				if (isStop()) {
					loadAnimOver();
				} else {
					isCallBack = true;
				}
			}
		} else {
			super.dismiss();
		}
	}

	public int getResID(String name, String type) {
		Resources res = this.activity.getResources();
		// getIdentifier returns 0 when no resource of that name and type exists, which onCreate
		// uses to choose the start route.
		return res.getIdentifier(name, type, getContext().getPackageName());
	}

	public boolean isOver() {
		return isOver;
	}

	public boolean isStop() {
		return isStop;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = LayoutInflater.from(this.activity);
		View view = mInflater.inflate(R.layout.dfqp_start_screen, null);
		setContentView(view);
		mImageView = (ImageView) findViewById(R.id.imageview);
		mImageViewPicture = (ImageView) findViewById(R.id.imageviewpicture);
		mVideoView = (CustomVideoView) findViewById(R.id.startVideo);
		mImageView.setVisibility(View.GONE);
		int startVideoPathId = getResID("startvedio", "raw");
		int resId = getResID("start_screen_pricture", "drawable");
		// The video takes precedence when both the video and the picture exist.
		if (startVideoPathId > 0) {
			isVideo = true;
			isVideoPlaying = true;
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					isVideoPlaying = false;
					startImageAnim(true);
				}
			});
			playVideo(startVideoPathId);
		} else if (resId > 0) {
			mImageViewPicture.setBackgroundResource(resId);
			mImageViewPicture.setVisibility(View.VISIBLE);
			final Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_start_start);
			mAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					startImageAnim(false);
				}
			});
			mImageViewPicture.startAnimation(mAnimation);
		} else {
			startImageAnim(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first back press so the splash cannot be cancelled; repeated key events go
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Closes the loading dialog so it does not stay on screen after the splash stops.
		closeLoadingDialog();
		super.onStop();
	}

	public void playVideo(int startVideoPathId) {
		// Builds an android.resource URI from the package name and the numeric raw resource id.
		String startPath = "android.resource://" + getContext().getPackageName() + "/" + startVideoPathId;
		mVideoView.setVideoPath(startPath);
		mVideoView.start();
	}

	public void restartByParent() {
		// Does nothing once the video has completed, because isVideoPlaying is then false.
		if (mVideoView != null && isVideo) {
			if (isVideoPlaying) {
				mVideoView.start();
			}
		}
	}

	public void setLoadingListener(AppLoadingListener listener) {
		this.listener = listener;
	}

	public void stopByParent() {
		if (mVideoView != null && isVideo) {
			if (isVideoPlaying) {
				mVideoView.pause();
			}
		}
	}

	public interface AppLoadingListener {
		public void onFinished();
	}
}
