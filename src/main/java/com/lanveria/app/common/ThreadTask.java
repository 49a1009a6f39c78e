package com.lanveria.app.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/** Work on a thread behind a progress dialog, then back on the UI thread. */
public class ThreadTask {
	/**
	 * Shows a progress dialog titled tip, runs onThreadRun on a thread and then onAfterUIRun on the
	 * UI thread. When cancelable, Back closes the dialog and runs onUIBackPressed instead.
	 */
	public static void start(final Activity activity, String tip, boolean cancelable, final OnThreadTask task) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle(tip);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		final boolean[] cancelled = new boolean[1];
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancelled[0] = true;
				task.onUIBackPressed();
			}
		});
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				task.onThreadRun();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (cancelled[0]) {
							return;
						}
						dialog.dismiss();
						task.onAfterUIRun();
					}
				});
			}
		}.start();
	}
}
