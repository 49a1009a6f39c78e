package com.lanveria.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;

import com.lanveria.app.debug.CrashHandler;
import com.lanveria.app.debug.Log;
import com.lanveria.app.file.FileDownload;
import com.lanveria.app.image.UploadImage;
import com.lanveria.app.sys.SimStrengthPhoneStateListener;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.app.sys.WifiStrengthBroadcastReceiver;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.engineqldt.main.LuaCallManager;
import com.lanveria.entity.godsdk.GodSDKHelper;
import com.lanveria.extension.Contacts;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second stage of the Lua bridge: work that Lua asked for by id, and the answers sent back to Lua
 * through the shared dictionary and event_call.
 */
public class HandlerManager {
	public static String kUploadHeadImage = "UploadHeadImage";
	private static HandlerManager handlerManager;
	/** Connect and read timeout of image downloads, in ms. */
	private static final int IMAGE_TIMEOUT = 30000;
	private static final String TAG = "HandlerManager";
	/** The one SoundPool that preloadSound fills. */
	private SoundPool soundPool;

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
		// device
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

		// files
		case 811:
		case 812:
			downloadImage((String) data, what == 811 ? "DownloadImage" : "DownloadHeadImage");
			break;
		case 1218:
			postDownload((String) data, luaEvent);
			break;

		// system
		case 4:
		case 82:
		case 520:
		case 521:
		case 1010:
		case 1224:
		case 1225:
		case 1227:
		case 1248:
			system(what, data);
			break;

		// sdk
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
			newIntent(intent);
		}
	}

	/** The system cases: keys, activity results, contacts, SMS, sounds and uploads. */
	private void system(int what, Object data) {
		switch (what) {
		case 4:
		case 82:
			// already on the Lua thread
			luaCallEvent("onKeyDown", "{\"keyCode\":" + what + "}");
			break;
		case 1225: {
			Intent intent = (Intent) data;
			answerOnLuaThread("onActivityResult", "{\"onRequestCode\":" + intent.getIntExtra("onRequestCode", 0)
					+ ",\"onResultCode\":" + intent.getIntExtra("onResultCode", 0) + "}");
			break;
		}
		case 1227:
			new Contacts().execute((String) data);
			break;
		case 520:
			sendSms("sendSmsByRegister", (String) data);
			break;
		case 521:
			sendSms("sendSmsByGetNewPW", getParam("sendSmsByGetNewPW"));
			break;
		case 1010:
			preloadSound((String) data);
			break;
		case 1224:
			upload("uploadDumpFile", (String) data, CrashHandler.crashDir(AppActivity.mActivity).listFiles(), true);
			break;
		case 1248:
			upload("uploadLogFile", (String) data, new File[] { Log.file(AppActivity.mActivity) }, false);
			break;
		}
	}

	/** The new intent's data URI and extras, to Lua. */
	private void newIntent(Intent intent) {
		JSONObject json = new JSONObject();
		try {
			json.put("data", intent.getDataString() == null ? "" : intent.getDataString());
			JSONObject extras = new JSONObject();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					extras.put(key, JSONObject.wrap(bundle.get(key)));
				}
			}
			json.put("extras", extras);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		answerOnLuaThread("onNewIntent", json.toString());
	}

	/** luaCallEvent, run on the Lua thread, for answers that come from another thread. */
	public void answerOnLuaThread(final String name, final String result) {
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				luaCallEvent(name, result);
			}
		});
	}

	/** data is {"number":..,"text":..}; the answer says the text was handed to SmsManager. */
	private void sendSms(String name, String data) {
		try {
			JSONObject json = new JSONObject(data);
			SmsManager.getDefault().sendTextMessage(json.getString("number"), null, json.getString("text"), null, null);
			answerOnLuaThread(name, "{\"sent\":1}");
		} catch (Exception e) {
			Log.e(TAG, name + ": " + e);
			answerOnLuaThread(name, null);
		}
	}

	/** data is a JSON array of sound file paths, each loaded into the one SoundPool kept here. */
	private void preloadSound(String data) {
		try {
			JSONArray files = new JSONArray(data);
			if (soundPool == null) {
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			}
			int loaded = 0;
			for (int i = 0; i < files.length(); i++) {
				if (soundPool.load(files.getString(i), 1) > 0) {
					loaded++;
				}
			}
			answerOnLuaThread("preloadSound", "{\"loaded\":" + loaded + "}");
		} catch (Exception e) {
			Log.e(TAG, "preloadSound: " + e);
			answerOnLuaThread("preloadSound", null);
		}
	}

	/** Posts each file to url on a thread of its own; the answer gives how many went. */
	private void upload(final String name, final String url, final File[] files, final boolean delete) {
		if (url == null || url.length() == 0) {
			answerOnLuaThread(name, null);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				int sent = 0;
				for (File file : files == null ? new File[0] : files) {
					if (file.isFile() && post(url, file)) {
						sent++;
						if (delete) {
							file.delete();
						}
					}
				}
				answerOnLuaThread(name, "{\"count\":" + sent + "}");
			}
		}.start();
	}

	/** One multipart/form-data POST of file; true when the server took it. */
	private static boolean post(String url, File file) {
		try {
			return UploadImage.post(url, null, "file", file, file.getName()) == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.e(TAG, "upload " + file + ": " + e);
			return false;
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
				answerOnLuaThread(event, name);
			}
		}).start();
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
