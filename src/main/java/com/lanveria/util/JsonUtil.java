package com.lanveria.util;

import java.util.Map;

import org.json.JSONObject;

/** A map as a JSON object, for the answers sent to Lua. */
public class JsonUtil {
	private final Map<String, ?> map;

	public JsonUtil(Map<String, ?> map) {
		this.map = map;
	}

	@Override
	public String toString() {
		return new JSONObject(map).toString();
	}
}
