package com.lanveria.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class ToolKit {
	private static final String PREFS = "toolkit";
	private static final String KEY_UUID = "uuid";

	/** One id for this install: made on first use and kept in the app's preferences. */
	public static synchronized String getUUID(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}
}
