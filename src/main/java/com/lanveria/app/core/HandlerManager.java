package com.lanveria.app.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lanveria.app.file.FileDownload;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.engineqldt.main.LuaCallManager;
import com.lanveria.made.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Second stage of the Lua bridge: work that Lua asked for by id, and the answers sent back to Lua
 * through the shared dictionary and event_call.
 */
public class HandlerManager {
	public static String kUploadHeadImage = "UploadHeadImage";
	private static HandlerManager handlerManager;
	/** Connect and read timeout of image downloads, in ms. */
	private static final int IMAGE_TIMEOUT = 30000;

	public static synchronized HandlerManager getHandlerManager() {
		if (handlerManager == null) {
			handlerManager = new HandlerManager();
		}
		return handlerManager;
	}

	/** The JSON parameter Lua wrote for the call name. */
	public String getParam(String name) {
		return AppActivity.dict_get_string(name, name + "_parm");
	}

	/** A JSON object of the values Lua wrote under name for each key. */
	public String getParam(String name, String[] keys) {
		JSONObject json = new JSONObject();
		for (String key : keys) {
			try {
				json.put(key, AppActivity.dict_get_string(name, key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	/** Answers Lua: callResult 0 with the result, or 1 when there is none. */
	public void luaCallEvent(String name, String result) {
		AppActivity.dict_set_string(LuaCallManager.kluaCallEvent, LuaCallManager.kluaCallEvent, name);
		if (result != null) {
			AppActivity.dict_set_int(name, "callResult", 0);
			AppActivity.dict_set_string(name, name + "_result", result);
		} else {
			AppActivity.dict_set_int(name, "callResult", 1);
		}
		AppActivity.call_lua("event_call");
	}

	public void handler(int what, Object data, String luaEvent) {
		switch (what) {
		// [device]
		case 512:
		case 513:
		case 519:
		case 523:
		case 524:
		case 1112:
		case 1245:
			// pending [device]
			throw new UnsupportedOperationException("pending [device]");

		// [files]
		case 811:
		case 812:
			downloadImage((String) data, what == 811 ? "DownloadImage" : "DownloadHeadImage");
			break;
		case 1218:
			postDownload((String) data, luaEvent);
			break;

		// [system]
		case 4:
		case 82:
		case 520:
		case 521:
		case 1010:
		case 1224:
		case 1225:
		case 1227:
		case 1248:
			// pending [system]
			throw new UnsupportedOperationException("pending [system]");

		// [sdk]
		case 710:
		case 711:
		case 712:
		case 713:
		case 714:
		case 715:
		case 716:
		case 717:
		case 718:
		case 719:
			// pending [sdk]
			throw new UnsupportedOperationException("pending [sdk]");

		default:
			break;
		}
	}

	public void handle(String event, Intent intent) {
		if ("onNewIntent".equals(event)) {
			// pending [system]
			throw new UnsupportedOperationException("pending [system]");
		}
	}

	/** downloadFile: Game's 1219 downloads the file, 1220 (with "unzip":1) unpacks the archive too. */
	private void postDownload(String data, String luaEvent) {
		try {
			JSONObject json = new JSONObject(data);
			Bundle bundle = new Bundle();
			bundle.putString("httpUrl", json.getString("httpUrl"));
			bundle.putString("savePath", json.getString("savePath"));
			bundle.putInt("timeout", json.optInt("timeout"));
			bundle.putString("callLuaEvent", luaEvent);
			Message message = Game.getGameHandler().obtainMessage(json.optInt("unzip") == 1 ? 1220 : 1219);
			message.setData(bundle);
			message.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			luaCallEvent(luaEvent, null);
		}
	}

	/** DownloadImage, DownloadHeadImage: {"url","name"} into the engine's image folder; Lua gets the name, or null. */
	private void downloadImage(final String data, final String event) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String name = null;
				try {
					JSONObject json = new JSONObject(data);
					File dir = new File(AppActivity.sys_get_string("android_storage_root"), AppActivity.sys_get_string("android_storage_images"));
					if (FileDownload.download(json.getString("url"), new File(dir, json.getString("name")), IMAGE_TIMEOUT)) {
						name = json.getString("name");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				FileDownload.answer(event, name);
			}
		}).start();
	}
}
