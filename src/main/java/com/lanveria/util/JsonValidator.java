package com.lanveria.util;

public class JsonValidator {
	public static JsonValidator instance() {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}

	public int validate(String json) {
		// pending [files]
		throw new UnsupportedOperationException("pending [files]");
	}
}
