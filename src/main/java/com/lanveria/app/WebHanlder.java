/*
 * Bridges JavaScript in the embedded page to the app through a JavaScriptInterface registered on
 * EmbedWebView's current WebView under df_interface. getData answers user-data requests. sendData
 * handles download, go-back and text-input commands locally and forwards every other command
 * object to Lua as an OnWebViewCall event. Results return to the page as javascript: URLs through
 * doJsFunction and runJs. setMid and setMoney must run before the page asks for user data;
 * otherwise both report 0.
 */
package com.lanveria.app;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.app.download.DownloadHandler;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.app.web.WebInputDialog;
import com.lanveria.made.AppActivity;
import com.lanveria.util.SimUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView接口回调
 *
 */
public class WebHanlder {
	public static final String INTERFACE_TAG = "df_interface";
	
	/**
	 * Command ids come from the cmd key of JSON passed to getData and sendData; only 1001, 1002,
	 * 1013 and 1014 are matched here, so every other id, the goto ids included, is forwarded to
	 * Lua unchanged.
	 */
	public static final int CMD_GET_USERDATA = 1001;	// js获取用户数据
	public static final int CMD_SEND_DOWNLOAD = 1002;	// js请求下载
	public static final int CMD_SEND_QUIT = 1003;		// 返回退出
	public static final int CMD_SEND_GOTO_LOGIN = 1004;	// 跳到登录界面
	public static final int CMD_SEND_GOTO_PROFILE = 1005;// 跳到个人主页
	public static final int CMD_SEND_GOTO_HALL = 1006;	// 跳到大厅
	public static final int CMD_SEND_GOTO_GAME = 1007;	// 跳到指定场次
	public static final int CMD_SEND_GOTO_SHOP = 1008;	// 跳到商城
	public static final int CMD_SEND_GOTO_TASK = 1009;	// 跳到玩法任务
	public static final int CMD_SEND_GOTO_RANK = 1010;	// 跳到排行榜
	public static final int CMD_SEND_GOTO_FRIENDS = 1011;	// 跳到好友
	public static final int CMD_SEND_ADD_COINS = 1012;	// 通知lua加金币
	public static final int CMD_SEND_WEB_INPUT = 1013;	// 调出web输入框
	public static final int CMD_WEB_GO_BACK = 1014;		// webview返回上一页

	private Context mContext;
	/**
	 * Holds the wrapper, not the WebView; the view is fetched on each use because it can be
	 * replaced or destroyed.
	 */
	private EmbedWebView mWebView;
	public JavaScriptInterface mJs;
	
	private DownloadHandler mDownloadHandler;
	
	// 用户基本信息
	private int mid;			// 用户mid
	private long money;			// 用户金额
	
	public WebHanlder(Context ctx, EmbedWebView web) {
		mContext = ctx;
		mWebView = web;
	}
	
	/*
	 * js回调处理接口
	 */
	public class JavaScriptInterface {
		public JavaScriptInterface() {
		}
		
		/*
		 * js获取数据
		 */
		public String getData(String para) {
			try {
				JSONObject obj = new JSONObject(para);
				// A missing cmd reads as 0; any command other than 1001, or unparsable input,
				// returns null to the page.
				int cmd = obj.optInt("cmd");
				if (cmd == CMD_GET_USERDATA) {
					// js请求用户数据
					return getUserData();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		public void sendData(String para) {
			try {
				JSONObject obj = new JSONObject(para);
				// A missing cmd reads as 0, which takes the default branch and goes to Lua.
				int cmd = obj.optInt("cmd");
				Log.d("wanpg","收到js回调："+cmd);
				switch (cmd) {
				case CMD_SEND_DOWNLOAD:											// js通知下载
					String url = obj.optString("url");
					go2Download(url);
					break;
				case CMD_WEB_GO_BACK:											// js通知webview返回一层页面
					doWebViewBack();
					break;
				case CMD_SEND_WEB_INPUT:
					showEditView(obj);
					break;
				default:														// 发送数据给lua
					send2Lua(obj);
					break;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void doWebViewBack() {
		// Interface methods are called on a WebView background thread, so the navigation is posted
		// to the UI thread.
		AppActivity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.goBackWebView();
			}
		});
	}
	
	/*
	 * 显示输入框
	 */
	private void showEditView(JSONObject obj) {
		final String cbFuncName = obj.optString("cb_func");
		// sendData传过来的为字符串"null"时文本框显示问题，此处做特殊处理
		String value = obj.optString("value");
		// The literal text "null" becomes an empty field.
		String valueStr = "null".equals(value) ? "" : value;
		
		new WebInputDialog(mContext, new WebInputDialog.WebInputDialogCallBack() {
			@Override
			public void onCallBack(final String text) {
				WebView web = mWebView.getWebView();
				if (web != null) {
					// The result is posted to the view's own handler so the javascript: URL loads
					// on the view's thread; if the WebView is gone by then, the text is dropped.
					web.getHandler().post(new Runnable() {
						@Override
						public void run() {
							doJsFunction(cbFuncName, text);
						}
					});
				}
			}
		}).showDialog(valueStr);
	}
	
	
	/**
	 * 获取用户数据
	 */
	private String getUserData() {
		// Stays empty when building the JSON fails; platformid is always 1.
		String data = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("mid", mid);
			obj.put("money", money);
			obj.put("platformid", 1);
			obj.put("deviceid", SimUtil.getDeviceId());
			obj.put("macaddr", SimUtil.getLocalMacAddress());
			obj.put("version", SystemInfo.getVersionCode(AppActivity.mActivity));
			data = obj.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * js调用请求下载
	 */
	private void go2Download(String url) {
		
		// One DownloadHandler is created lazily and reused for every later download.
		if (mDownloadHandler == null) {
			mDownloadHandler = new DownloadHandler(mContext);
		}
		mDownloadHandler.startDownload(url);
	}
	
	/**
	 * 跳到游戏牌桌
	 */
	private void go2Game(JSONObject obj) {
		int gameId = obj.optInt("gameid");
		int level = obj.optInt("level");
		int roomId = obj.optInt("tableid");
		
	}
	
	
	private void go2Shop() {
	}
	
	/**
	 * 跳到任务
	 */
	private void go2Task(JSONObject obj) {
		int type = obj.optInt("type");
	}
	
	/**
	 * 跳到排行榜
	 */
	private void go2Rank(JSONObject obj) {
		String type = obj.optString("type");
	}
	
	/**
	 * 跳到好友
	 */
	private void go2Friend() {
	}
	
	/**
	 * 跳到登录大厅界面
	 */
	private void go2Login() {
	}
	
	
	/**
	 * 跳到大厅界面
	 */
	private void go2Hall() {
	}
	
	/**
	 * 跳到个人中心
	 */
	private void go2Profile() {
}
	
	/**
	 * 返回lua主界面
	 */
	private void go2Quit() {
	}
	
	/**
	 * 发送数据给lua
	 */
	private void send2Lua(final JSONObject obj) {
		if (obj == null) {
			return;
		}
		
		// The whole command object, cmd included, is serialized and delivered on the Lua thread.
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			public void run() {
				HandlerManager.getHandlerManager().luaCallEvent("OnWebViewCall", obj.toString());
			}
		});
	}
	
	/**
	 * js函数处理方式
	 */
	public void doJsFunction(String method, String result){
		if (mWebView != null) {
			WebView web = mWebView.getWebView();
			if (web != null) {
				if (!TextUtils.isEmpty(result)) {
					// 转义参数，避免破坏js字符串
					String escaped = result.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
					web.loadUrl("javascript:"+method+"('"+escaped+"')");
				}
				else {
					// With an empty or null result, only the method text is appended, without
					// parentheses.
					web.loadUrl("javascript:"+method);
				}
			}
		}
	}
	
	/**
	 * 执行一段js代码
	 */
	public void runJs(String js){
		if (mWebView != null) {
			WebView web = mWebView.getWebView();
			if (web != null) {
				// The js text is appended verbatim after the javascript: prefix.
				web.loadUrl("javascript:"+js);
			}
		}
	}
	
	/**
	 * 添加js接口
	 */
	public void addJSInterface() {
		// Reuses a single interface object, so repeated calls register the same instance.
		if (mJs == null) {
			mJs = new JavaScriptInterface();
		}
		addJSInterface(mJs, INTERFACE_TAG);
	}
	
	/**
	 * 以指定名称注册js接口对象
	 */
	public void addJSInterface(Object js, String interfaceName) {
		if (mWebView != null) {
			WebView web = mWebView.getWebView();
			if (web != null) {
				// The registration applies to pages loaded after this call.
				web.addJavascriptInterface(js, interfaceName);
			}
		}
	}
	
	public JavaScriptInterface getJSInterface(){
		// Uses the same lazy creation as addJSInterface, so both share one object.
		if (mJs == null) {
			mJs = new JavaScriptInterface();
		}
		return mJs;
	}
	

	/*
	 * 结束Js处理回调接口
	 */
	public void endJSInterface(){
		
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setMoney(long money) {
		this.money = money;
	}
}
