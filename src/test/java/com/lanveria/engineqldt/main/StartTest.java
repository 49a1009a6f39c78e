/*
 * Checks the start-up and UI calls Lua makes: the splash dialog, the system timer, the loading
 * scene and dialog, toasts, the download progress dialog, screen brightness, and pause and resume.
 * Each test starts a new Host after Host.phoneState. Timed behaviour is driven by host.run with
 * the number of milliseconds to advance.
 */
package com.lanveria.engineqldt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.WindowManager;

import com.lanveria.made.AppActivity;

import console.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and the UI calls, through LuaCallManager as Lua reaches it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Host host;

	@Before
	public void start() {
		Host.phoneState();
		host = new Host().start();
	}

	@Test
	public void startShowsSplashAndCloseStartScreenEndsIt() {
		// The splash is the first dialog shown at start; CloseStartScreen has hidden it once 4000
		// ms have run.
		Dialog splash = ShadowDialog.getShownDialogs().get(0);
		assertTrue(splash instanceof com.lanveria.app.AppStartDialog && splash.isShowing());
		host.call("CloseStartScreen", null);
		host.run(4000);
		assertFalse(splash.isShowing());
	}

	@Test
	public void systemTimerFiresWithItsIdAndStopCancelsIt() {
		// The timer reads Id and Time from the SystemTimer table when it starts. With Time 500,
		// nothing fires by 300 ms, and by 700 ms the event carries Id 1005.
		AppActivity.dict_set_int("SystemTimer", "Id", 1005);
		AppActivity.dict_set_int("SystemTimer", "Time", 500);
		host.call("StartSystemTimer", null);
		host.run(300);
		assertNull(host.last("event_system_timer"));
		host.run(400);
		assertEquals(1005, host.last("event_system_timer").written.get("SystemTimer/Id"));

		host.calls.clear();
		// Stopping right after starting cancels the pending event.
		host.call("StartSystemTimer", null);
		host.call("StopSystemTimer", null);
		host.run(700);
		assertNull(host.last("event_system_timer"));

		// Id 2000 with the same 500 ms produces no event at all.
		AppActivity.dict_set_int("SystemTimer", "Id", 2000);
		host.call("StartSystemTimer", null);
		host.run(700);
		assertNull(host.last("event_system_timer"));

		// a timer whose id is a command's (1212 opens the terms page) runs no command
		host.handed();
		AppActivity.dict_set_int("SystemTimer", "Id", 1212);
		host.call("StartSystemTimer", null);
		host.run(700);
		assertEquals(1212, host.last("event_system_timer").written.get("SystemTimer/Id"));
		assertEquals("[]", host.handed().toString());
	}

	@Test
	public void paramReadByGetParamComesBackThroughLuaCallEvent() {
		// substringToLua answers in its dictionary table, while the zip call answers through
		// luaCallEvent with callResult 0 and a result present.
		host.call("substringToLua", "{\"lua_str\":\"abcdef\",\"lua_str_len\":4}");
		assertEquals("abcd", AppActivity.dict_get_string("substringToLua", "substringToLua_result"));
		host.call("syncZipBase64CheckJsonFormatForLua", "{\"content\":\"{}\"}");
		Host.Call answer = host.event("syncZipBase64CheckJsonFormatForLua");
		assertEquals(0, answer.written.get("syncZipBase64CheckJsonFormatForLua/callResult"));
		assertNotNull(answer.written.get("syncZipBase64CheckJsonFormatForLua/syncZipBase64CheckJsonFormatForLua_result"));
	}

	@Test
	public void loadingSceneAndLoadingDialogShowAndHide() {
		// mBackgroundDialog is a static on Game; HideLoadingScene has nulled it after 1100 ms.
		host.call("ShowLoadingScene", null);
		assertTrue(Game.mBackgroundDialog.isShowing());
		host.call("HideLoadingScene", null);
		host.run(1100);
		assertNull(Game.mBackgroundDialog);

		// An empty msg shows no loading dialog and leaves the field null; a non-empty one shows
		// it, and HideLoadingDialog nulls the field at once.
		host.call("ShowLoadingDialog", "{\"msg\":\"\"}");
		assertNull(host.game.mLoadingDialog);
		host.call("ShowLoadingDialog", "{\"msg\":\"wait\"}");
		assertTrue(host.game.mLoadingDialog.isShowing());
		host.call("HideLoadingDialog", null);
		assertNull(host.game.mLoadingDialog);
	}

	@Test
	public void toastDownloadDialogAndBrightness() {
		host.call("ShowToast", "{\"msg\":\"hello\",\"long\":1}");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		AppActivity.dict_set_string("showDownloadFileDialog", "tips", "downloading");
		host.call("showDownloadFileDialog", null);
		assertTrue(host.game.progressDialog.isShowing());
		host.call("closeDownloadFileDialog", null);
		assertNull(host.game.progressDialog);

		// 0.6 is applied to the window, while 0.05 is not applied and 0.6 stays. A float stored
		// under brightness in the set preferences is applied by the next game when it starts.
		host.call("changeBrightness", "{\"brightness\":0.6}");
		WindowManager.LayoutParams lp = host.game.getWindow().getAttributes();
		assertEquals(0.6f, lp.screenBrightness, 0.001f);
		host.call("changeBrightness", "{\"brightness\":0.05}");
		assertEquals(0.6f, host.game.getWindow().getAttributes().screenBrightness, 0.001f);

		RuntimeEnvironment.getApplication().getSharedPreferences("set", 0).edit().putFloat("brightness", 0.4f).commit();
		Game next = new Host().start().game;
		assertEquals(0.4f, next.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void pauseThenResumeWakesTheSocket() {
		// A pause followed by a resume sends java2lua_socketWakeUp to Lua.
		host.pause();
		host.resume();
		assertNotNull(host.last("java2lua_socketWakeUp"));
	}
}
