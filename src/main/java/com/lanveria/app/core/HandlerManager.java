package com.lanveria.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lanveria.app.sys.SimStrengthPhoneStateListener;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.app.sys.WifiStrengthBroadcastReceiver;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.engineqldt.main.LuaCallManager;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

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
			answer("GetNetworkAvailability", "available", NetworkUtil.isNetworkAvailable(AppActivity.mActivity) ? 1 : 0);
			break;
		case 513:
			networkActivity();
			break;
		case 519:
			luaCallEvent("getMachineId", SystemInfo.onGetMachineId(AppActivity.mActivity, true));
			break;
		case 523:
			batteryLevel();
			break;
		case 524:
			memory();
			break;
		case 1112:
			Game.vibrate(new long[] { 0, 300 }, -1);
			answer("DeviceShake", "shake", 1);
			break;
		case 1245:
			signalStrength();
			break;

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

	/** Answers Lua under name with a one-key JSON object. */
	private void answer(String name, String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		luaCallEvent(name, new JsonUtil(map).toString());
	}

	// 513: whether the active network is connected, and its type code (NetworkUtil's codes)
	private void networkActivity() {
		Map<String, Object> map = new HashMap<String, Object>();
		int type = NetworkUtil.getNetworkType(AppActivity.mActivity);
		map.put("connected", type == NetworkUtil.NETWORK_NONE ? 0 : 1);
		map.put("type", type);
		luaCallEvent("GetNetworkActivity", new JsonUtil(map).toString());
	}

	// 523: battery level in percent from the sticky ACTION_BATTERY_CHANGED, -1 when there is none
	private void batteryLevel() {
		Intent battery = AppActivity.mActivity.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = -1;
		if (battery != null) {
			int raw = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if (raw >= 0 && scale > 0) {
				level = raw * 100 / scale;
			}
		}
		answer("GetBatteryLevel", "level", level);
	}

	// 524: total and available memory in bytes
	private void memory() {
		ActivityManager am = (ActivityManager) AppActivity.mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("total", info.totalMem);
		map.put("available", info.availMem);
		luaCallEvent("getMemory", new JsonUtil(map).toString());
	}

	// 1245: the latest SIM and WiFi levels (0 to 4)
	private void signalStrength() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sim", SimStrengthPhoneStateListener.getLevel());
		map.put("wifi", WifiStrengthBroadcastReceiver.getLevel());
		luaCallEvent("getSignalStrength", new JsonUtil(map).toString());
	}
}
