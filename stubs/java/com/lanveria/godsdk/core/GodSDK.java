// Stand-in for the pay/login/share SDK, which isn't served: its entry point, with the debugger and main-thread post the plug-ins use.
package com.lanveria.godsdk.core;

public class GodSDK {

	public interface Debugger {
		void d(String msg);

		void i(String msg);

		void e(String msg);
	}

	public static GodSDK getInstance() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public static void runOnMainThread(Runnable runnable) {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}

	public Debugger getDebugger() {
		// pending [sdk]
		throw new UnsupportedOperationException("pending [sdk]");
	}
}
