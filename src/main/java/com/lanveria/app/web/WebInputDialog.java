package com.lanveria.app.web;

import android.content.Context;

public class WebInputDialog {
	public interface WebInputDialogCallBack {
		void onCallBack(String text);
	}

	public WebInputDialog(Context context, WebInputDialogCallBack callBack) {
		// pending [web]
	}

	public void showDialog(String text) {
		// pending [web]
		throw new UnsupportedOperationException("pending [web]");
	}
}
