/*
 * Builds a one-field dialog from layout resources, prefills the field, and when its button is
 * tapped passes the text to the stored callback and closes the dialog.
 */
package com.lanveria.app.web;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanveria.engineqldt.main.R;

/**
 * 网页输入框：编辑文字，点按钮后交给回调
 */
public class WebInputDialog {
	public interface WebInputDialogCallBack {
		void onCallBack(String text);
	}

	/**
	 * The dialog is created with this Context, so it has to be one that can host a Dialog.
	 */
	private Context mContext;
	private WebInputDialogCallBack mCallBack;

	public WebInputDialog(Context context, WebInputDialogCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
	}

	/**
	 * 显示输入框，value为初始文字；js接口线程调用，故切到主线程创建
	 */
	public void showDialog(final String value) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(mContext, R.style.lanveria_web_input_dialog);
				dialog.setContentView(R.layout.dfqp_web_input_dialog);
				final EditText et = (EditText) dialog.findViewById(R.id.et);
				et.setText(value);
				// Moves the cursor to the end of the initial text, so typing appends to it.
				et.setSelection(et.getText().length());
				dialog.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Even with a null callback, the button still closes the dialog.
						if (mCallBack != null) {
							mCallBack.onCallBack(et.getText().toString());
						}
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
}
