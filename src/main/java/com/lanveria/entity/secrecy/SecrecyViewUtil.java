/*
 * Shows a bundled HTML asset page in a WebView confined to a screen rectangle. init must run
 * initScreen and initData before initView, because initView computes layout padding from the
 * screen size and the parsed rectangle. The first initView builds the WebView inside two nested
 * RelativeLayouts added to the activity. Later calls reuse it and only load a new page.
 * hideWebView just hides it, while delView removes the layouts and destroys the WebView so the
 * next init rebuilds them.
 */
package com.lanveria.entity.secrecy;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanveria.engineqldt.main.Game;
import com.lanveria.made.AppActivity;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SecrecyViewUtil {
	public static SecrecyViewUtil mInstance;

	private static final String FORWHAT_ABOUTUS="aboutus";
	private static final String FORWHAT_GAMEHELP="gamehelp";

	/**
	 * 起始点的 x,y,宽 与 高
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * 屏幕分辨率
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	private String forwhat;
	private String htmlFileName;
	private String htmlstr;
	private WebView mWebView;

	public static SecrecyViewUtil getInstance() {
		if (mInstance == null) {
			mInstance = new SecrecyViewUtil();
		}
		return mInstance;
	}

	private void initView() {
		if (mWebView == null) {
			RelativeLayout innerLayout=new RelativeLayout(Game.mActivity);
			mWebView = new WebView(Game.mActivity) {
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					// Back presses go to the GL view so the game handles them, instead of the
					// WebView consuming them.
					if (keyCode == KeyEvent.KEYCODE_BACK && AppActivity.mActivity.mGLView != null) {
						AppActivity.mActivity.mGLView.onKeyDown(keyCode, event);
						return true;
					} else {
						return super.onKeyDown(keyCode, event);
					}
				};
			};
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
			// 使webview的背景变透明
			mWebView.setBackgroundColor(Color.TRANSPARENT);
			try {
				// setOverScrollMode is invoked by reflection; if that fails, the error is printed
				// and the view is still shown with the default overscroll behaviour.
				Class c = mWebView.getClass();
				// Called through reflection.
				Method m = c.getMethod("setOverScrollMode", new Class[] { Integer.TYPE });
				m.invoke(mWebView, new Object[] { Integer.valueOf(View.OVER_SCROLL_NEVER) });

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			innerLayout.addView(mWebView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			// Right and bottom padding are whatever remains of the screen. For example, with a
			// screen width of 1280, x of 100 and w of 800, the right padding is 380, so the page
			// spans pixels 100 to 900.
			innerLayout.setPadding(x, y, mScreenWidth-width-x, mScreenHeight-height-y);

			RelativeLayout outerLayout=new RelativeLayout(Game.mActivity);
			outerLayout.addView(innerLayout);
			RelativeLayout.LayoutParams lParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			Game.mActivity.addContentView(outerLayout, lParams);
		}else{
			// On reuse the padding is not recomputed, so new x, y, w and h values do not move the
			// existing view.
			clearData();
		}
		mWebView.setVisibility(View.VISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		String url;
		if (FORWHAT_ABOUTUS.equals(forwhat)) {
			url = "file:///android_asset/html/about/" + htmlFileName + ".html";
		}else{
			url= "file:///android_asset/html/help/" + htmlFileName + ".html";
		}

		// With an empty file name, the view is still made visible but no page is loaded, so any
		// previous page stays.
		if (!TextUtils.isEmpty(htmlFileName)) {
			Log.d("cmlanche", url);
			mWebView.loadUrl(url);
		}
	}

	public void clearData() {
		if (mWebView != null) {
			// This removes only child views of the WebView; the page is replaced by the next
			// loadUrl.
			mWebView.removeAllViews();
		}
	}

	public void delView(){
		if (mWebView != null) {
			// The WebView's grandparent is the outer layout built in initView; removing it from
			// the content view also discards the inner layout.
			View layout2 = (View) mWebView.getParent().getParent();
			((ViewGroup) layout2.getParent()).removeView(layout2);
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
		}
		// Clearing the reference makes the next initView rebuild the whole view tree.
		mWebView=null;

	}

	public void hideWebView(){
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据跟view
	 * 
	 * @param jsonData 参数json数据
	 */
	public void init(String jsonData) {
		initScreen(Game.mActivity);
		initData(jsonData);
		initView();
	}

	public void initData(String jsonData) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonData);
			x = jsonObject.optInt("x");
			y = jsonObject.optInt("y");
			width = jsonObject.optInt("w");
			height = jsonObject.optInt("h");
			htmlstr = jsonObject.optString("html", "");
			// getString throws if forwhat or htmlfileName is missing. The rectangle fields set
			// above are then kept, while forwhat and htmlFileName retain their previous values.
			forwhat=jsonObject.getString("forwhat");
			htmlFileName=jsonObject.getString("htmlfileName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void initScreen(AppActivity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		// The display size in pixels is used only to derive the right and bottom padding.
		mScreenWidth = display.getWidth(); // 宽度
		mScreenHeight = display.getHeight();
	}

}
