/*
 * Shows a loading dialog with a tip text and, unless shown forever, closes it after displayTime
 * ms. showDialog shows the dialog, then removes any pending closer and posts it again on the
 * main-looper handler, so each call restarts the full delay. showDialogForever removes the pending
 * closer before showing, so a timer left by an earlier showDialog cannot close it. dismiss also
 * removes the closer first, so an old timer cannot close a dialog that is later shown again.
 */
package com.lanveria.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.lanveria.engineqldt.main.R;

/** A small "loading" dialog with a text; unless shown forever it closes itself after displayTime ms. */
public class LoadingDialog extends Dialog {
	private static final long DEFAULT_DISPLAY_TIME = 10000L;
	private final long displayTime;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable closer = new Runnable() {
		@Override
		public void run() {
			// The timer can fire after the dialog was hidden some other way, so it only dismisses
			// a dialog that is still on screen.
			if (isShowing()) {
				dismiss();
			}
		}
	};
	private TextView mText;

	public LoadingDialog(Context context) {
		this(context, DEFAULT_DISPLAY_TIME);
	}

	public LoadingDialog(Context context, long displayTime) {
		super(context, R.style.lanveria_loading_dialog);
		this.displayTime = displayTime;
		setContentView(R.layout.dfqp_loading_dialog);
		mText = (TextView) findViewById(R.id.tips);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void showDialog() {
		show();
		handler.removeCallbacks(closer);
		handler.postDelayed(closer, displayTime);
	}

	public void showDialog(String text, boolean cancelable) {
		setText(text);
		setCancelable(cancelable);
		showDialog();
	}

	public void showDialogForever(String text) {
		setText(text);
		handler.removeCallbacks(closer);
		show();
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(closer);
		super.dismiss();
	}
}
