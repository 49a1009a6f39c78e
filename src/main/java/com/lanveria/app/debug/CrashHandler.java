package com.lanveria.app.debug;

import android.content.Context;

public class CrashHandler {
	public CrashHandler(Context context) {
		// pending [system]
	}

	public void register() {
		// pending [system]
	}
}
