/*
 * Embeds a WebView overlay above the game activity, places it from JSON parameters, and removes it
 * again on request. newWebView parses the layout, URL and user values, then builds a FrameLayout
 * that holds the WebView and a back button. It attaches the frame with addContentView and passes
 * the user values to a WebHanlder, which registers the JavaScript bridge before the URL loads. The
 * WebView sits in a static field shared by every instance, and delView clears it. Page start and
 * finish drive the loading dialog, and the back button or back key either steps back in page
 * history or notifies Lua.
 */
package com.lanveria.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqldt.main.R;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.NetworkUtil;
import com.lanveria.widget.LoadingDialog;

import java.lang.reflect.Method;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内嵌webview
 */
public class EmbedWebView {
	/**
	 * Created when the class first loads; its constructor reads AppActivity.mActivity, so the
	 * activity must already be set by then.
	 */
	public static EmbedWebView instance = new EmbedWebView();
	/**
	 * Static, so init on any new instance resets the reference for all of them; hide, show, URL
	 * and back calls test it for null and do nothing once it is cleared.
	 */
	private static WebView mWebView = null;
	private FrameLayout mInnerlayout;
	 /**
	  * Read from the default display on construction and on every newWebView call; used to turn a
	  * requested width and height into right and bottom padding.
	  */
	 public static int mScreenWidth = 0 ;
	 public static int mScreenHeight = 0 ;
	 LoadingDialog mLoadingDialog;
	 
	 private WebHanlder mWebHanlder;
	 /**
	  * shouldOverrideUrlLoading does not reload URLs starting with this prefix inside the WebView.
	  */
	 public static String lanveriaSchemes = "lanveria://ddz/";
	 
	 public EmbedWebView() {
		init(AppActivity.mActivity);
	 }
	 

	private void regetScreenSize(AppActivity appActivity){
		WindowManager wm=appActivity.getWindowManager();
	    Display display=wm.getDefaultDisplay();
	    EmbedWebView.mScreenWidth=display.getWidth();
	    EmbedWebView.mScreenHeight=display.getHeight();
	}
	
	public void init(AppActivity appActivity){
		regetScreenSize(appActivity);
		
		// Dropping the reference here does not detach or destroy a view already on screen; only
		// delView does that.
		mWebView = null;
		
	}
	
	public WebView getWebView() {
		return mWebView;
	}
	
	/**
	 * 通过反射将webview设为软件渲染图层
	 * @param webView
	 */
	public static void setLayerType(WebView webView){
		  try {
	            Method method;
	            method = WebView.class.getMethod("setLayerType", int.class, Paint.class);
	            if (method != null) {
	            	// Switches the given view to software rendering through reflection; any
	            	// failure is only printed.
	            	method.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
	            }
	        }
	        catch (Exception e) {
	        	e.printStackTrace();
	        }
	}

	 public void changeWebViewPosAndSize(int x,int y,int w,int h){
		 Log.d("changeWebViewPosAndSize", "Marlowe: changeWebViewPosAndSize");
		 // Placement works through padding of the full-screen frame: right = screen width - w - x,
		 // bottom = screen height - h - y. On a 1280x720 screen, x=100, y=50, w=800, h=500 gives
		 // padding 100, 50, 380, 170. newWebView must have built mInnerlayout first.
		 mInnerlayout.setPadding(x, y, mScreenWidth-w-x, mScreenHeight-h-y);
	}
	
	/**
	 * Removes the frame from its parent before destroying the WebView, then nulls both references
	 * so later show, hide, URL and back calls fall through their null checks.
	 */
	public void delView(String param){
		hideLoading();
		if(mInnerlayout!=null&&mWebView!=null){
			mInnerlayout.removeAllViews();
			((ViewGroup) mInnerlayout.getParent()).removeView(mInnerlayout);
			mWebView.setVisibility(WebView.GONE);
			mWebView.destroy();
		}
		mWebView = null;
		mInnerlayout = null;
	}
	
	
	public void hideView(){
		if(mWebView!=null){
			mWebView.setVisibility(WebView.GONE);
		}
	}
	
	public void showView(){
		if(mWebView!=null){
			mWebView.setVisibility(WebView.VISIBLE);
		}
	}
	
	public void hideLoading(){
		if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
	}
	
	public void showLoading(){
		if(!mLoadingDialog.isShowing()){
			mLoadingDialog.showDialog();
		}
	}
	
	public boolean isLoading(){
		// Reports loading as true when no dialog has been created yet.
		return mLoadingDialog==null||mLoadingDialog.isShowing();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void newWebView(String param){
		regetScreenSize(AppActivity.mActivity);
		
		int x;int y;int w;int h;String url;String tip; int bx;int by;int bw;int bh;long money;int mid;
		// Every key is required: getInt, getString and getLong throw on a missing or mistyped key,
		// and the method then returns before any view is created.
		try {
			JSONObject obj = new JSONObject(param);
			x = obj.getInt("x");
			y = obj.getInt("y");
			w = obj.getInt("w");
			h = obj.getInt("h");
			bx = obj.getInt("bx");
			by = obj.getInt("by");
			bw = obj.getInt("bw");
			bh = obj.getInt("bh");
			url = obj.getString("url");
			tip = obj.getString("tip");
			mid = obj.getInt("mid");
			money = obj.getLong("money");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		
		
		final long TIME_CLICK = 500;//ms
		// The subclass sends the back key to the GL view when one exists, so back acts on the game
		// rather than the page. It also drops touch-down events that arrive less than 500 ms after
		// the last accepted one. Downs at 1000, 1300 and 1600 ms are accepted, dropped (300 ms
		// gap) and accepted (600 ms gap), because a dropped down does not update lastTime.
		mWebView = new WebView(AppActivity.mActivity){
			
			long lastTime = 0l;
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if(keyCode ==KeyEvent.KEYCODE_BACK){
					if(AppActivity.mActivity.mGLView!=null) {
						AppActivity.mActivity.mGLView.onKeyDown(keyCode, event);
						return true;
					}
				}
				return super.onKeyDown(keyCode, event);
			}
			
			
			
	          @Override  
	            public boolean onTouchEvent(MotionEvent event) {  
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	                    // 获得当前时间（ms）  
	                    long currentTime = System.currentTimeMillis();  
	                    if (currentTime - lastTime < TIME_CLICK) {  
	                        // 点击太快了！  
	                        return false;  
	                    } else {  
	                        lastTime = currentTime;  
	                    }  
	                }  
	                return super.onTouchEvent(event);  
	            }
			
		};
		mWebView.getSettings().setDomStorageEnabled(true);
		
		String appCachePath = AppActivity.mActivity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE ).getPath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		
		mInnerlayout = new FrameLayout(AppActivity.mActivity);
		// The WebView fills the frame, and the padding set below shrinks it to the requested
		// rectangle. The back button is added second, so it draws on top, and its margins count
		// from the padded edge, which makes bx and by offsets within the web area.
		mInnerlayout.addView(mWebView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageButton backBtn = new ImageButton(AppActivity.mActivity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bw,bh);
		params.leftMargin = bx;
		params.topMargin = by;
		backBtn.setBackgroundResource(R.drawable.data);
		mInnerlayout.addView(backBtn,params);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					EmbedWebView.this.goBackWebView();
			}
		});
		
		mInnerlayout.setPadding(x, y, mScreenWidth-w-x,mScreenHeight-h-y);

		RelativeLayout.LayoutParams winParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// addContentView layers the frame over the activity's existing content rather than
		// replacing it.
		AppActivity.mActivity.addContentView(mInnerlayout, winParams);

		
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(Color.TRANSPARENT); 
		try {
			// Any reflection failure is only printed, and the view keeps its default over-scroll
			// behaviour.
			Method method = mWebView.getClass().getMethod("setOverScrollMode", int.class);
			method.invoke(mWebView, View.OVER_SCROLL_NEVER);
		} catch (NoSuchMethodException e2) {
			e2.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		//创建加载提示框
		mLoadingDialog = new LoadingDialog(AppActivity.mActivity);
		// The dialog exists before loadUrl so that showLoading in onPageStarted can use it; a
		// blank or whitespace-only tip falls back to the default text.
		if(tip==null||tip.trim().equals("")){
			tip = "加载中";
		}
		mLoadingDialog.setText(tip);
		
		//设置webview
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(true);
		// Overrides the cache mode set earlier: with no network, cached copies are used even when
		// stale, and the network is tried only when nothing is cached.
		if(NetworkUtil.isNetworkAvailable(AppActivity.mActivity)){
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		webSettings.setLoadWithOverviewMode(true);				//按屏幕宽度缩放页面以完整显示
		webSettings.setBuiltInZoomControls(false);				//不显示webview缩放按钮
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		//webview Interface
		mWebHanlder = new WebHanlder(AppActivity.mActivity,this);
		// Built after mWebView is assigned because addJSInterface reaches the view through
		// getWebView and skips registration when it is null; registering before loadUrl makes the
		// bridge available to the first page.
		mWebHanlder.setMid(mid);
		mWebHanlder.setMoney(money);
		mWebHanlder.addJSInterface();
		
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// Focus is requested only when the view is visible, so a page that finishes while
				// hideView has it gone does not take focus.
				super.onPageFinished(view, url);
				//关闭加载提示圈
				EmbedWebView.this.hideLoading();
				if(view.getVisibility()==View.VISIBLE){
					view.requestFocus();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				//打开加载提示圈
				EmbedWebView.this.showLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error, dismisses the loading dialog, loads an empty URL and shows a
				// short failure toast.
				EmbedWebView.this.hideLoading();
				mWebView.loadUrl("");
				Toast.makeText(AppActivity.mActivity, "请求活动失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		Log.v("test", url);
				// Returning false lets the WebView handle URLs beginning with the lanveria prefix
				// or "tel" itself; any other URL is loaded into this same view and reported as
				// handled, so links stay inside the overlay.
				if (url.indexOf(lanveriaSchemes) == 0
						|| url.indexOf("tel") == 0) {
					return false;
				} else {
					view.loadUrl(url);
					return true;
				}
			}
			
			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				
				// Form resubmission is always accepted by sending the resend message.
				resend.sendToTarget();
			}
			
		});
		
		mWebView.setWebChromeClient(new WebChromeClient());
		
		
		//初始化默认ui
		mWebView.setVisibility(View.VISIBLE);
		
		Log.d("wanpg", "活动网页："+url);
		mWebView.loadUrl(url);
	}
	
	public void setWebViewUrl(String param) {
		//参数url
		String url=null;
		// Reuses the existing view and reads only the url key; nothing loads when newWebView has
		// not run or delView has cleared the view.
		try {
			JSONObject obj = new JSONObject(param);
			url = obj.getString("url");		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//显示webview 打开url
		if (mWebView != null) {
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(url);
		}
	}
	
	public void goBackWebView(){
		if (canGoBackWebView()) {
			mWebView.goBack();
			didGoBack=true;
		}else {
			didGoBack=false;
		}
		// didGoBack is copied to a final local so the Lua-thread task sees this call's result even
		// if a later call changes the field first.
		final boolean wentBack = didGoBack;
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			public void run() {
				// Only the case with no page history reaches Lua, as a GoBackWebViewUrl event
				// whose parameter carries State 0; a successful in-page back sends nothing.
				if(!wentBack){
					TreeMap<String, Object> map = new TreeMap<String, Object>();
					map.put("State",0);
					String param = new JsonUtil(map).toString();
					HandlerManager.getHandlerManager().luaCallEvent("GoBackWebViewUrl", param);
				}
			}
		});
	}
	boolean didGoBack;
	
	public boolean canGoBackWebView(){
		// Returns false when there is no view.
		return (mWebView==null?false:mWebView.canGoBack());
	}
}
