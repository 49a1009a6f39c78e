/*
 * The callbacks that ThreadTask.start runs: thread work, UI result, or Back.
 */
package com.lanveria.app.common;

public interface OnThreadTask {
	void onThreadRun();

	void onAfterUIRun();

	void onUIBackPressed();
}
