/*
 * Parses the url from Lua's JSON and puts a JavaScript-enabled WebView inside a full-screen
 * Dialog, with a button overlaid at the top left. The page is loaded only after the dialog is
 * shown. The system back key and the button both go through goBack, so each first walks the page
 * history and closes only when no history is left.
 */
package com.lanveria.extension;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lanveria.engineqldt.main.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在应用内全屏打开网页，带返回按钮
 */
public class WebPage {
	/**
	 * data为lua的json，打开其中的url
	 */
	public static void load(Activity activity, String data) {
		String url;
		try {
			url = new JSONObject(data).getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		final WebView web = new WebView(activity);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen) {
			@Override
			public void onBackPressed() {
				goBack(this, web);
			}
		};
		FrameLayout layout = new FrameLayout(activity);
		layout.addView(web, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Button back = new Button(activity);
		back.setText(R.string.lanveria_feedback_goback);
		back.setBackgroundResource(R.drawable.activity_back_btn_selector);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(dialog, web);
			}
		});
		layout.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
		dialog.setContentView(layout);
		dialog.show();
		web.loadUrl(url);
	}

	/**
	 * 网页有历史则后退，否则关闭
	 */
	private static void goBack(Dialog dialog, WebView web) {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			dialog.dismiss();
			// The WebView is destroyed as soon as the dialog closes, so it is not used again.
			web.destroy();
		}
	}
}
