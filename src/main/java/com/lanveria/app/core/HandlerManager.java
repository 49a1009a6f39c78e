package com.lanveria.app.core;

import android.content.Intent;

import com.lanveria.engineqldt.main.LuaCallManager;
import com.lanveria.entity.godsdk.GodSDKHelper;
import com.lanveria.made.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second stage of the Lua bridge: work that Lua asked for by id, and the answers sent back to Lua
 * through the shared dictionary and event_call.
 */
public class HandlerManager {
	public static String kUploadHeadImage = "UploadHeadImage";
	private static HandlerManager handlerManager;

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
		case 1218:
			// pending [files]
			throw new UnsupportedOperationException("pending [files]");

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
			requestPay((String) data);
			break;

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

	/** An IAPPayInfo pay order: its JSON names the pay mode ("pmode"). */
	private void requestPay(String order) {
		String pmode = null;
		try {
			pmode = new JSONObject(order).optString("pmode", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GodSDKHelper.getInstance().requestGodSDKPay(order, pmode);
	}
}
