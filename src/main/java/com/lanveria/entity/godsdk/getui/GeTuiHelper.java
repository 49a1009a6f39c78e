/*
 * Holds the push client id in a static field and persists it across launches in private
 * SharedPreferences. loadLastClientId seeds the field from storage, and saveLastClientId writes a
 * new id to storage without touching the field. Lua reads the id either from the shared dictionary
 * "getui" or through the getGetuiClientIdForLua event, which runs on the Lua thread. Reads and
 * writes of the field lock on PREFERENCE_NAME.
 */
package com.lanveria.entity.godsdk.getui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class GeTuiHelper {

	/**
	 * Resolves to "getuihelper". It names the preferences file and also serves as the lock object
	 * for currentClientID.
	 */
	private static final String PREFERENCE_NAME = GeTuiHelper.class.getSimpleName().toLowerCase();// 偏好文件
	private static final String KEY_CLIENT_ID = "last_client_id";// 上次记录的id
	private static String currentClientID = null;// 当前客户端id
	private static final String DICT_GETUI_ID = "getui_id";// 字典
	private static final String DICT_NAME = "getui";// 字典

	/**
	 * 获取当前客户端id
	 */
	public static String getCurrentClientId() {
		synchronized (PREFERENCE_NAME) {
			return currentClientID;
		}
	}

	/**
	 * 引擎向lua键值对传递ClientID
	 */
	public static void getCurrentGetuiClientIdForLua() {
		// Writes null into the dictionary if no id has been loaded or set yet.
		AppActivity.dict_set_string(DICT_NAME, DICT_GETUI_ID, getCurrentClientId());
	}

	/**
	 * 引擎向lua调用ClientID
	 */
	public static void getGetuiClientIdForLua(final String clientid) {
		// Null or empty ids are dropped, so Lua never receives an empty clientid.
		if (TextUtils.isEmpty(clientid)) {
			return;
		}
		try {
			// The map and JSON are built inside the runnable, on the Lua thread; only the captured
			// clientid crosses threads.
			Game.mActivity.runOnLuaThread(new Runnable() {

				@Override
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("clientid", clientid);
					String result = new JsonUtil(map).toString();
					HandlerManager.getHandlerManager().luaCallEvent("getGetuiClientIdForLua", result);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 加载上次客户端id
	 */
	public static void loadLastClientId(Context c) {
		SharedPreferences preferences = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A missing key yields "", which the check below treats as absent, so the current id is
		// left unchanged.
		String last_client_id = preferences.getString(KEY_CLIENT_ID, "");
		if (!TextUtils.isEmpty(last_client_id)) {
			setCurrentClientId(last_client_id);
		}
	}

	/**
	 * 记录本次客户端id
	 */
	public static void saveLastClientId(Context c, String new_client_id) {
		if (TextUtils.isEmpty(new_client_id)) {
			return;
		}
		try {
			SharedPreferences.Editor editor = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(KEY_CLIENT_ID, new_client_id);
			// commit writes synchronously on the calling thread; failures are swallowed.
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 设置当前客户端ID
	 */
	public static void setCurrentClientId(String clientId) {
		synchronized (PREFERENCE_NAME) {
			// Empty input is ignored, so once an id is set it can be replaced but never cleared.
			if (!TextUtils.isEmpty(clientId)) {
				currentClientID = clientId;
			}
		}
	}
}
