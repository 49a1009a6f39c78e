/*
 * Bridges Lua-side requests to the SDK's special methods registered under the WeChat pay mode
 * PMODE. The query methods unbox the SDK result as a boolean and fall back to false on any
 * exception. Their ForLua variants send it back as a JSON flag of 1 or 0 through a named Lua
 * event. The send methods parse a JSON parameter string into a HashMap and hand it to
 * callSpecialMethod with the shared SEND_MSG_CALLBACK. That callback reports the outcome to the
 * game handler as message 1209.
 */
package com.lanveria.entity.godsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.engineqldt.main.R;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.util.JsonUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GodSDKWechatHelper {
	/** 没有参数 */
	private static final int kNone = -1;
	/** 真 */
	private static final int kTrue = 1;
	/** 假 */
	private static final int kFalse = 0;
	/** 微信 支付模式 */
	public static final String PMODE = "431";

	/**
	 * 是否支持发送到微信朋友圈
	 */
	public static boolean isSupportSendToFriendsCircle() {
		try {
			// A null or non-Boolean result fails when it is unboxed, and the catch below turns
			// that into false.
			return (boolean) GodSDKIAP.getInstance().callSpecialMethod(PMODE, "isSupportSendToFriendsCircle", null,
					null);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 向Lua侧回传是否支持发送到微信朋友圈
	 */
	public static void isSupportSendToFriendsCircleForLua() {
		// The default of false survives a failed call, so the Lua event below is still sent in
		// every case.
		boolean isSupportSendToFriendsCircle = false;
		try {
			isSupportSendToFriendsCircle = (boolean) GodSDKIAP.getInstance().callSpecialMethod(PMODE,
					"isSupportSendToFriendsCircle", null, null);
		} catch (Exception e) {
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", isSupportSendToFriendsCircle ? kTrue : kFalse);
		String result = new JsonUtil(map).toString();
		HandlerManager.getHandlerManager().luaCallEvent("weixinCheckSupportSendToFriendsCirCleForLua", result);
		return;
	}

	/**
	 * 当前微信客户端是否支持支付接口
	 */
	public static boolean isWXAppSupportPayment() {
		try {
			return (boolean) GodSDKIAP.getInstance().callSpecialMethod(PMODE, "isWXAppSupportPayment",
					null, null);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 向Lua侧回传当前微信客户端是否支持支付接口
	 */
	public static void isWXAppSupportPaymentForLua() {
		// Everything here sits inside the try, so if the SDK call throws, no Lua event is sent at
		// all.
		try {
			boolean isWXAppSupportPayment = (boolean) GodSDKIAP.getInstance().callSpecialMethod(PMODE, "isWXAppSupportPayment",
					null, null);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("flag", isWXAppSupportPayment ? kTrue : kFalse);
			String result = new JsonUtil(map).toString();
			HandlerManager.getHandlerManager().luaCallEvent("isWXAppSupportPaymentForLua", result);
		} catch (Exception e) {
		}
	}

	/** 微信，发送消息回调函数 */
	private static final SpecialMethodListener SEND_MSG_CALLBACK = new SpecialMethodListener() {

		@Override
		public void onCallFailed(CallbackStatus status, Map returnMap) {
			// handleMessage is called directly, not posted, so the game handler processes the
			// result on whichever thread the SDK uses to invoke this callback.
			Message msg = Message.obtain();
			msg.what = 1209;
			Bundle b = new Bundle();
			b.putInt("isSuccess", kFalse);
			b.putString("shareChannel", "weixin");
			msg.setData(b);
			Log.v("gaojie", "GodSDKWechatHelper.onCallFailed");
			Game.getGameHandler().handleMessage(msg);
		}

		@Override
		public void onCallSuccess(CallbackStatus status, Map returnMap) {
			// The message matches the failure case except that isSuccess is kTrue; shareChannel
			// "weixin" lets the handler tell this source apart.
			Message msg = Message.obtain();
			msg.what = 1209;
			Bundle b = new Bundle();
			b.putInt("isSuccess", kTrue);
			b.putString("shareChannel", "weixin");
			msg.setData(b);
			Log.v("gaojie", "GodSDKWechatHelper.onCallSuccess");
			Game.getGameHandler().handleMessage(msg);
		}
	};

	/**
	 * Lua调用，发送Text消息到微信
	 * 
	 * @param paramStr
	 *            参数 Json字符串
	 */
	public static void sendTextForLua(final String paramStr) {
		// A malformed string or a missing key throws here, is silently caught, and then neither
		// the SDK nor SEND_MSG_CALLBACK is ever invoked.
		try {
			// 获取参数
			JSONObject json = new JSONObject(paramStr);
			// 文本内容
			String text = json.getString("text");
			// 是否发送朋友圈
			boolean isSendToFriendsCircle = json.getBoolean("isSendToFriendsCircle");
			// 配置参数请使用HashMap
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("text", text);
			paramsMap.put("openId", "");
			paramsMap.put("circleOfFriends", isSendToFriendsCircle);
			Log.v("gaojie", "GodSDKWechatHelper.sendTextForLua" + paramsMap.toString());
			// 调用专有方法
			GodSDKIAP.getInstance().callSpecialMethod(PMODE, "sendText", paramsMap, SEND_MSG_CALLBACK);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Lua调用，发送WebPage消息到微信
	 * 
	 * @param paramStr
	 *            参数 Json字符串
	 */
	public static void sendWebPageForLua(final String paramStr) {
		try {
			// 获取参数
			JSONObject json = new JSONObject(paramStr);
			// 网址
			String url = json.getString("url");
			// 标题
			String title = json.getString("title");
			// 描述
			String desc = json.getString("desc");
			// 图片网络地址
			String headPath = json.getString("headPath");
			// 是否发送朋友圈
			boolean isSendToFriendsCircle = json.getBoolean("isSendToFriendsCircle");
			// 下载图片
			Bitmap thumb = null;
			try {
				// The thumbnail is downloaded synchronously on the calling thread. Any error,
				// including a bad URL, is only logged, and execution falls through to the local
				// fallback.
				InputStream in = (new URL(headPath)).openStream();
				try {
					thumb = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Log.v("gaojie", "invalid url = " + headPath);
				e.printStackTrace();
			}
			// thumb is null when the download threw or when decodeStream could not decode the
			// data; the bundled R.drawable.push image is used instead.
			if (thumb == null) {
				Log.v("gaojie", "use local resource R.drawable.push");
				thumb = BitmapFactory.decodeResource(Game.mActivity.getResources(), R.drawable.push);
			}
			// 配置参数请使用HashMap
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("url", url);
			map.put("title", title);
			map.put("desc", desc);
			map.put("openId", "");
			map.put("thumb", thumb);
			map.put("circleOfFriends", isSendToFriendsCircle);
			Log.v("gaojie", "GodSDKWechatHelper.sendWebPageForLua" + map.toString());
			// 调用专有方法
			GodSDKIAP.getInstance().callSpecialMethod(PMODE, "sendWebPageWithThumb", map, SEND_MSG_CALLBACK);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * 截屏分享图片
	 * 
	 * @param paramStr
	 *            参数 Json字符串
	 * @param bitmap
	 *            截取的屏幕图像
	 */
	public static void takeScreenShotAndSendImageForLua(final String paramStr, final Bitmap bitmap) {
		try {
			// 获取参数
			JSONObject jObject = new JSONObject(paramStr);
			// 是否发送朋友圈
			boolean isSendToFriendsCircle = jObject.getBoolean("isSendToFriendsCircle");
			// 配置参数请使用HashMap
			Map<String, Object> map = new HashMap<String, Object>();
			// The caller's screenshot is stored directly in the map; nothing here decodes or
			// scales it.
			map.put("bitmap", bitmap);
			map.put("openId", "");
			map.put("circleOfFriends", isSendToFriendsCircle);
			Log.v("gaojie", "GodSDKWechatHelper.takeScreenShotAndSendImageForLua" + map.toString());
			// 调用专有方法
			GodSDKIAP.getInstance().callSpecialMethod(PMODE, "sendImage", map, SEND_MSG_CALLBACK);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * 截屏分享网页
	 * 
	 * @param paramStr
	 *            参数 Json字符串
	 * @param bitmap
	 *            截取的屏幕图像
	 */
	public static void takeScreenShotAndSendWebPageForLua(final String paramStr, final Bitmap bitmap) {
		try {
			// 获取参数
			JSONObject json = new JSONObject(paramStr);
			// 网址
			String url = json.getString("url");
			// 标题
			String title = json.getString("title");
			// 描述
			String desc = json.getString("desc");
			// 是否发送朋友圈
			boolean isSendToFriendsCircle = json.getBoolean("isSendToFriendsCircle");
			// 配置参数请使用HashMap
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("url", url);
			map.put("title", title);
			map.put("desc", desc);
			// The screenshot itself serves as the web page thumbnail, so no download step is
			// needed here.
			map.put("thumb", bitmap);
			map.put("circleOfFriends", isSendToFriendsCircle);
			Log.v("gaojie", "GodSDKWechatHelper.takeScreenShotAndSendWebPageForLua" + map.toString());
			// 调用专有方法
			GodSDKIAP.getInstance().callSpecialMethod(PMODE, "sendWebPageWithThumb", map, SEND_MSG_CALLBACK);
		} catch (Exception e) {

		}
		return;
	}
}
