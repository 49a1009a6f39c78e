/*
 * Forwards Lua's JSON-described events and error texts to MobclickAgent. Any parse or call failure
 * is caught and logged, and init itself only logs.
 */
package com.lanveria.entity.statistics;

import android.content.Context;

import com.lanveria.app.debug.Log;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/** Statistics through Umeng's MobclickAgent. */
public class Umeng {
	private static final String TAG = "Umeng";

	public static void init(Context context) {
		Log.d(TAG, "statistics for " + context.getPackageName());
	}

	/** data is {"eventId":..,"label":..}; the label may be left out. */
	public static void event(Context context, String data) {
		try {
			JSONObject json = new JSONObject(data);
			String label = json.optString("label");
			// optString gives "" when the label is missing, so both a missing and an empty label
			// send the event without a label.
			if (label.length() == 0) {
				// A missing "eventId" throws, so the event is logged and not sent.
				MobclickAgent.onEvent(context, json.getString("eventId"));
			} else {
				MobclickAgent.onEvent(context, json.getString("eventId"), label);
			}
		} catch (Exception e) {
			Log.e(TAG, "event " + data + ": " + e);
		}
	}

	/** data is {"error":..}, the error text. */
	public static void error(Context context, String data) {
		try {
			MobclickAgent.reportError(context, new JSONObject(data).getString("error"));
		} catch (Exception e) {
			Log.e(TAG, "error " + data + ": " + e);
		}
	}
}
