package com.lanveria.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Tells whether a text is a JSON object or array. */
public class JsonValidator {
	private static final JsonValidator validator = new JsonValidator();

	public static JsonValidator instance() {
		return validator;
	}

	/** 1 for a JSON object or array, 0 for anything else. */
	public int validate(String json) {
		if (json == null) {
			return 0;
		}
		try {
			new JSONObject(json);
			return 1;
		} catch (JSONException e) {
		}
		try {
			new JSONArray(json);
			return 1;
		} catch (JSONException e) {
			return 0;
		}
	}
}
