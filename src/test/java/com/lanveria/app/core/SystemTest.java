/*
 * Robolectric tests for the system jobs: contacts, sending and watching SMS, preloading sounds,
 * writing and uploading crash reports and logs, analytics calls, and passing keys, new intents and
 * activity results on to the scripts. Rows serves the contacts, SIM and SMS tables from a static
 * map that each test fills; it is registered under three authorities before each Host starts.
 * Answers are read from the events the jobs write back, under "<name>/<name>_result".
 */
package com.lanveria.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.lanveria.app.LanveriaApplication;
import com.lanveria.app.debug.CrashHandler;
import com.lanveria.app.debug.Log;
import com.lanveria.made.AppActivity;

import console.Host;
import console.HttpStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The system jobs, through LuaCallManager as Lua reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {
	/** The phone's content: a table per path (and selection), first row the columns. */
	public static class Rows extends ContentProvider {
		/**
		 * The key is the URI path, plus "?selection" when one is given, such as
		 * "/data/phones?contact_id=1"; row 0 of each table names the columns. The map is static,
		 * so start() clears it before each test.
		 */
		static final Map<String, String[][]> TABLES = new HashMap<String, String[][]>();

		@Override
		public Cursor query(Uri uri, String[] p, String sel, String[] a, String order) {
			// A missing key gives a null cursor, so a test can leave out a table.
			String[][] t = TABLES.get(uri.getPath() + (sel == null ? "" : "?" + sel));
			if (t == null) {
				return null;
			}
			MatrixCursor c = new MatrixCursor(t[0]);
			// Starts at 1 because row 0 holds the column names.
			for (int i = 1; i < t.length; i++) {
				c.addRow(t[i]);
			}
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private Host host;

	@Before
	public void start() {
		Rows.TABLES.clear();
		// One provider class answers all three authorities; the path keys keep their tables apart.
		for (String authority : new String[] { "com.android.contacts", "icc", "sms" }) {
			Robolectric.buildContentProvider(Rows.class).create(authority);
		}
		Host.phoneState();
		host = new Host().start();
	}

	private String answer(String name) {
		Host.Call call = host.event(name);
		// Null when the job sent no event with that name.
		return call == null ? null : (String) call.written.get(name + "/" + name + "_result");
	}

	@Test
	public void contactsFailWithoutSimAndSimContactWinsOverPhoneContact() throws Exception {
		TelephonyManager tm = (TelephonyManager) host.game.getSystemService(Context.TELEPHONY_SERVICE);
		// With no SIM, getContacts answers state "0" without reading a table.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		host.call("getContacts", null);
		assertEquals("0", new JSONObject(answer("getContacts")).getString("state"));

		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		Rows.TABLES.put("/contacts", new String[][] { { "_id", "display_name" }, { "1", "Ann" }, { "2", "Bob" } });
		Rows.TABLES.put("/data/phones?contact_id=1", new String[][] { { "data1" }, { "138" } });
		Rows.TABLES.put("/data/emails?contact_id=1", new String[][] { { "data1" } });
		Rows.TABLES.put("/data/phones?contact_id=2", new String[][] { { "data1" }, { "139" } });
		Rows.TABLES.put("/data/emails?contact_id=2", new String[][] { { "data1" }, { "b@x" } });
		// The /adn rows have name, number and emails columns; Ann SIM has the same number (138) as
		// phone contact Ann, and Cy SIM has a null emails cell.
		Rows.TABLES.put("/adn", new String[][] { { "_id", "name", "number", "emails" }, { "9", "Ann SIM", "138", "" }, { "8", "Cy SIM", "137", null } });
		host.call("getContacts", null);
		// This answer arrives later, so 500 ms are run first.
		host.run(500);
		JSONObject json = new JSONObject(answer("getContacts"));
		assertEquals("1", json.getString("state"));
		String contacts = json.getString("contactsInfo");
		// Three entries: Ann SIM replaces the phone contact Ann because they share 138, and Bob
		// and Cy SIM remain, so the quoted name "Ann" must not appear.
		assertEquals(3, new JSONArray(contacts).length());
		assertTrue(contacts.contains("Ann SIM") && contacts.contains("Cy SIM") && contacts.contains("b@x") && !contacts.contains("\"Ann\""));
	}

	@Test
	public void smsIsSentForRegisterAndNewPassword() {
		host.call("sendSmsByRegister", "{\"number\":\"10690\",\"text\":\"REG\"}");
		assertEquals("{\"sent\":1}", answer("sendSmsByRegister"));
		assertEquals("REG", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// sendSmsByGetNewPW reads its number and text from the dictionary under its own name, not
		// from the call parameter, so they are stored there and null is passed.
		AppActivity.dict_set_string("sendSmsByGetNewPW", "sendSmsByGetNewPW_parm", "{\"number\":\"10690\",\"text\":\"PW\"}");
		host.call("sendSmsByGetNewPW", null);
		assertEquals("{\"sent\":1}", answer("sendSmsByGetNewPW"));
		assertEquals("PW", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void smsObserverSendsTheCodeSkipsTheNextChangeAndIgnoresOtherMessages() {
		host.call("registerSmsObserver", null);
		Uri sms = Uri.parse("content://sms");
		// The observer reads /inbox bodies; this body yields code 4821 under smsResult/number,
		// while "other code 5555" below is ignored.
		Rows.TABLES.put("/inbox", new String[][] { { "body" }, { "示例公司 code 4821" } });
		host.game.getContentResolver().notifyChange(sms, null);
		host.run(0);
		assertEquals("4821", host.last("onSmsResponse").written.get("smsResult/number"));
		// Only events after this point are seen; the change just after a reported code gives no
		// report, even though the same body is still there.
		host.calls.clear();
		host.game.getContentResolver().notifyChange(sms, null);
		host.run(0);
		assertNull(host.last("onSmsResponse"));
		Rows.TABLES.put("/inbox", new String[][] { { "body" }, { "other code 5555" } });
		host.game.getContentResolver().notifyChange(sms, null);
		host.run(0);
		assertNull(host.last("onSmsResponse"));
		// After unregistering, even a body of the matching form gives no response.
		host.call("unRegisterSmsObserver", null);
		Rows.TABLES.put("/inbox", new String[][] { { "body" }, { "示例公司 code 7777" } });
		host.game.getContentResolver().notifyChange(sms, null);
		host.run(0);
		assertNull(host.last("onSmsResponse"));
	}

	@Test
	public void soundsAreLoaded() {
		host.call("preloadSound", "[\"/sd/a.ogg\",\"/sd/b.ogg\"]");
		// The answer counts both listed paths.
		assertEquals("{\"loaded\":2}", answer("preloadSound"));
	}

	@Test
	public void crashIsWrittenHandedOnAndUploadedAndLogFileIsUploaded() throws Exception {
		final Throwable[] handed = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A recording handler is installed before CrashHandler registers, so the test sees that
		// CrashHandler passes the throwable to the handler it replaced; finally puts back the
		// original.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
		try {
			new CrashHandler(host.game.getApplicationContext()).register();
			Throwable boom = new IllegalStateException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
			assertEquals(boom, handed[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		File[] reports = CrashHandler.crashDir(host.game).listFiles();
		// One crash gives exactly one report file, holding the exception line.
		assertEquals(1, reports.length);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("IllegalStateException: boom"));

		HttpStandIn server = new HttpStandIn(null);
		try {
			// uploadDumpFile posts each report to the given url, answers the count, and deletes
			// the uploaded report.
			host.call("uploadDumpFile", server.url("dump"));
			host.run(1000);
			assertEquals("{\"count\":1}", answer("uploadDumpFile"));
			assertTrue(new String(server.uploads.get(0)).contains("IllegalStateException: boom"));
			assertFalse(reports[0].exists());

			// isDebug is on only for this one Log.i call, and the line is expected in the uploaded
			// log file in the form "I/SystemTest: logged line".
			LanveriaApplication.isDebug = true;
			Log.i("SystemTest", "logged line");
			LanveriaApplication.isDebug = false;
			host.call("uploadLogFile", server.url("log"));
			host.run(1000);
			assertEquals("{\"count\":1}", answer("uploadLogFile"));
			assertTrue(new String(server.uploads.get(1)).contains("I/SystemTest: logged line"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void umengEventsAndErrorsReachMobclickAgent() {
		host.call("umengEvent", "{\"eventId\":\"open\",\"label\":\"room\"}");
		host.call("umengError", "{\"error\":\"bad\"}");
		// The analytics calls are checked through what MobclickAgent logs under its own tag.
		String logs = ShadowLog.getLogsForTag("MobclickAgent").toString();
		assertTrue(logs.contains("onEvent open room") && logs.contains("reportError bad"));
	}

	@Test
	public void keysNewIntentAndActivityResultReachLua() throws Exception {
		host.key(4);
		assertEquals("{\"keyCode\":4}", answer("onKeyDown"));
		host.key(82);
		assertEquals("{\"keyCode\":82}", answer("onKeyDown"));
		host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://room/7")).putExtra("from", "push"));
		host.run(0);
		// org.json escapes slashes as \/; the data URI and the extras appear as an object.
		assertEquals("{\"data\":\"game:\\/\\/room\\/7\",\"extras\":{\"from\":\"push\"}}", answer("onNewIntent"));
		// RESULT_OK is -1, which is the onResultCode in the answer.
		host.result(77, Activity.RESULT_OK, (String) null);
		assertEquals("{\"onRequestCode\":77,\"onResultCode\":-1}", answer("onActivityResult"));
	}
}
