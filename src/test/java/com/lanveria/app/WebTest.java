/*
 * Robolectric tests for the web jobs: the embedded WebView's load, placement, hide, show and
 * delete; back navigation; the page's JavaScript interface; the secrecy pages; the page dialog;
 * and URLs and numbers passed to other activities. Each test starts a fresh Host after
 * Host.phoneState(), calls jobs by name with JSON parameters, and checks views, shadow WebView
 * state, started intents, or answers written back as events. The page URLs are only read back from
 * the shadow WebView's record of what it was asked to load.
 */
package com.lanveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanveria.downloader.service.DownloadService;
import com.lanveria.engineqldt.main.R;
import com.lanveria.made.AppActivity;

import console.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web jobs, through LuaCallManager as Lua reaches them. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
	private static final String PAGE = "http://127.0.0.1:1/a.html";
	/**
	 * NewWebView parameter with a frame, the bx/by/bw/bh fields, an empty tip, the page url, and
	 * mid 7 and money 50, which the interface's cmd 1001 answer returns.
	 */
	private static final String NEW = "{\"x\":0,\"y\":0,\"w\":100,\"h\":100,\"bx\":0,\"by\":0,\"bw\":10,\"bh\":10,"
			+ "\"tip\":\"\",\"mid\":7,\"money\":50,\"url\":\"" + PAGE + "\"}";
	private Host host;

	/** The page's thread, which a phone's WebView hands out and Robolectric's does not. */
	@Implements(WebView.class)
	public static class PageThread extends ShadowWebView {
		/**
		 * Returning a main-looper Handler lets work posted through the WebView's handler run on
		 * the test thread; only the JavaScript-interface test installs this shadow.
		 */
		@Implementation
		protected Handler getHandler() {
			return new Handler(Looper.getMainLooper());
		}
	}

	@Before
	public void start() {
		Host.phoneState();
		host = new Host().start();
	}

	private static String url(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** The last WebView in the tree under v. */
	private static WebView web(View v) {
		// Depth-first search: a WebView is returned without searching its children, and otherwise
		// each child's match overwrites found, so the last one wins; children [A, B] that are both
		// WebViews give B.
		WebView found = v instanceof WebView ? (WebView) v : null;
		if (v instanceof ViewGroup && found == null) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = web(((ViewGroup) v).getChildAt(i));
				found = w != null ? w : found;
			}
		}
		return found;
	}

	@Test
	public void embeddedWebViewLoadsHidesShowsAndGoes() {
		host.call("DelView", "");
		// Without the "tip" key NewWebView creates no WebView, so getWebView stays null.
		host.call("NewWebView", NEW.replace("\"tip\":\"\",", ""));
		assertNull(EmbedWebView.instance.getWebView());

		host.call("NewWebView", NEW);
		WebView web = EmbedWebView.instance.getWebView();
		assertEquals(PAGE, url(web));
		EmbedWebView.instance.changeWebViewPosAndSize(10, 20, 100, 50);
		View frame = (View) web.getParent();
		// The view is placed by padding its parent: for (10, 20, 100, 50), right padding is screen
		// width minus 10+100=110 and bottom padding is screen height minus 20+50=70.
		assertEquals(EmbedWebView.mScreenWidth - 110, frame.getPaddingRight());
		assertEquals(EmbedWebView.mScreenHeight - 70, frame.getPaddingBottom());
		host.call("SetWebViewUrl", "{\"url\":\"http://127.0.0.1:1/b.html\"}");
		assertEquals("http://127.0.0.1:1/b.html", url(web));
		host.call("HideEmbedWebView", null);
		assertEquals(View.GONE, web.getVisibility());
		host.call("ShowEmbedWebView", null);
		assertEquals(View.VISIBLE, web.getVisibility());
		host.call("DelView", "");
		// DelView both clears the instance's WebView and destroys the old one.
		assertNull(EmbedWebView.instance.getWebView());
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void goBackWebViewGoesBackOrAnswersStateZero() throws Exception {
		host.call("NewWebView", NEW);
		// Two history entries let the first GoBackWebView go back once and send no
		// GoBackWebViewUrl event.
		shadowOf(EmbedWebView.instance.getWebView()).pushEntryToHistory(PAGE);
		shadowOf(EmbedWebView.instance.getWebView()).pushEntryToHistory("http://127.0.0.1:1/b.html");
		host.call("GoBackWebView", null);
		assertEquals(1, shadowOf(EmbedWebView.instance.getWebView()).getGoBackInvocations());
		assertNull(host.event("GoBackWebViewUrl"));

		// After one step back, only one entry is left, so the job answers State 0 instead of going
		// back.
		host.call("GoBackWebView", null);
		Host.Call answer = host.event("GoBackWebViewUrl");
		assertEquals(0, new JSONObject((String) answer.written.get("GoBackWebViewUrl/GoBackWebViewUrl_result")).getInt("State"));
	}

	@Test
	@Config(shadows = PageThread.class)
	public void javaScriptInterfaceAnswersDownloadsAsksAndPassesOn() throws Exception {
		host.call("NewWebView", NEW);
		WebView web = EmbedWebView.instance.getWebView();
		// The page reaches this object under the name df_interface; the test calls its methods
		// directly, as page JavaScript would.
		WebHanlder.JavaScriptInterface js = (WebHanlder.JavaScriptInterface) shadowOf(web).getJavascriptInterface("df_interface");

		JSONObject user = new JSONObject(js.getData("{\"cmd\":1001}"));
		assertEquals(7, user.getInt("mid"));
		assertEquals(50, user.getLong("money"));
		// getData answers only cmd 1001 here; cmd 1002 returns null.
		assertNull(js.getData("{\"cmd\":1002}"));

		// cmd 1002 starts DownloadService with the url as download_path, the storage root as
		// save_path, and start_type 1.
		js.sendData("{\"cmd\":1002,\"url\":\"http://127.0.0.1:1/g.zip\"}");
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/g.zip", service.getStringExtra("download_path"));
		assertEquals(AppActivity.sys_get_string("android_storage_root"), service.getStringExtra("save_path"));
		assertEquals(1, service.getIntExtra("start_type", 0));

		// cmd 1013 opens an input dialog whose result goes to the cb_func function; the value
		// "null" shows as an empty field.
		js.sendData("{\"cmd\":1013,\"cb_func\":\"onInput\",\"value\":\"null\"}");
		host.run(0);
		Dialog box = ShadowDialog.getLatestDialog();
		EditText et = (EditText) box.findViewById(R.id.et);
		assertEquals("", et.getText().toString());
		// The text holds a single quote, a backslash, double quotes and a newline; the loaded URL
		// escapes them as \', \\ and \n, while double quotes pass unchanged.
		et.setText("it's \\ \"x\"\nend");
		box.findViewById(R.id.btn).performClick();
		host.run(0);
		assertFalse(box.isShowing());
		assertEquals("javascript:onInput('it\\'s \\\\ \"x\"\\nend')", url(web));

		// A command the interface does not handle itself, such as 2001, reaches the scripts
		// unchanged as the OnWebViewCall result.
		js.sendData("{\"cmd\":2001,\"n\":1}");
		host.run(0);
		assertEquals("{\"cmd\":2001,\"n\":1}", host.event("OnWebViewCall").written.get("OnWebViewCall/OnWebViewCall_result"));
	}

	@Test
	public void secrecyPagesOpenHideAndClose() throws Exception {
		host.call("closeSecrecy", null);
		host.call("openSecrecy", "{\"x\":0,\"y\":0,\"w\":100,\"h\":100,\"forwhat\":\"aboutus\",\"htmlfileName\":\"aboutus\"}");
		// The secrecy page is not a dialog, so its WebView is found by searching the game window's
		// view tree.
		WebView web = web(host.game.getWindow().getDecorView());
		// forwhat "aboutus" picks html/about/ and "faq" picks html/help/, and htmlfileName plus
		// .html names the file; the second call reuses the same WebView.
		assertEquals("file:///android_asset/html/about/aboutus.html", url(web));
		host.call("openSecrecy", "{\"forwhat\":\"faq\",\"htmlfileName\":\"gamehelp\"}");
		assertEquals("file:///android_asset/html/help/gamehelp.html", url(web));
		// Opening each asset proves that the loaded paths name real files in the app's assets.
		host.game.getAssets().open("html/about/aboutus.html").close();
		host.game.getAssets().open("html/help/gamehelp.html").close();

		host.call("hideWebView", null);
		assertEquals(View.GONE, web.getVisibility());
		host.call("closeSecrecy", null);
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void openWebPageShowsThePageAndBackClosesIt() {
		host.call("openWebPage", "{\"url\":\"" + PAGE + "\"}");
		Dialog page = ShadowDialog.getLatestDialog();
		// openWebPage shows its page in a dialog, so the WebView is searched from that dialog's
		// window.
		WebView web = web(page.getWindow().getDecorView());
		assertEquals(PAGE, url(web));
		// With two history entries, a click on the parent's child at index 1 goes back one step
		// and leaves the dialog open; only the back press closes it.
		shadowOf(web).pushEntryToHistory(PAGE);
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:1/b.html");
		((ViewGroup) web.getParent()).getChildAt(1).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(page.isShowing());
		page.onBackPressed();
		assertFalse(page.isShowing());
	}

	@Test
	public void browserTermsAndDialerAreHandedOn() {
		host.handed();
		host.call("openBrowser", "{\"url\":\"" + PAGE + "\"}");
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(PAGE, browser.getDataString());

		host.call("showTermsOfService", null);
		Intent terms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		// The terms page is opened in an outside viewer, not in the game.
		assertTrue(terms.getDataString().endsWith("termsofservice1.html"));

		host.call("autoDial", "{\"tel\":\"010-8888-1234\"}");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// autoDial keeps only the digits, so 010-8888-1234 becomes tel:01088881234; an empty
		// parameter starts no activity.
		assertEquals("tel:01088881234", dial.getDataString());
		host.call("autoDial", "");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
