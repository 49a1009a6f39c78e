package com.lanveria.app.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanveria.engineqldt.main.R;

/** The full-screen loading scene shown while the game comes back to the front. */
public class LoadingSceneDialog extends Dialog {
	public LoadingSceneDialog(Context context, String message) {
		super(context, R.style.lanveria_loading_scene_dialog);
		setContentView(R.layout.dfqp_loading_scene);
		setCancelable(false);
		if (!TextUtils.isEmpty(message)) {
			((TextView) findViewById(R.id.text)).setText(message);
		}
	}
}
