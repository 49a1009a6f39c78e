package com.lanveria.app.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lanveria.engineqldt.main.R;

/** A progress dialog with a line of tips, as the download dialog shows it. */
public class LanveriaProgressDialog extends Dialog {
	private LanveriaProgressDialog(Context context) {
		super(context, R.style.lanveria_loading_dialog);
		setContentView(R.layout.dfqp_dialog_progress);
		setCancelable(false);
	}

	public static LanveriaProgressDialog show(Context context, String tips) {
		LanveriaProgressDialog dialog = new LanveriaProgressDialog(context);
		((TextView) dialog.findViewById(R.id.tvText)).setText(tips);
		dialog.show();
		return dialog;
	}
}
