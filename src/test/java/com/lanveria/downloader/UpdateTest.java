/*
 * Robolectric tests for the update jobs: APK download through DownloadService and its finish
 * notification, failure without storage or with a missing file, bound downloads, multi-threaded
 * FileDownloader, installing, merging and checking a binary patch, and AppCheckHelper's package
 * queries. Each test serves files from a temporary folder through HttpStandIn and saves under an
 * "update" folder in external storage. Downloads answer from other threads, so results are read
 * through await, which keeps running the host until the event appears.
 */
package com.lanveria.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.widget.FrameLayout;

import com.lanveria.downloader.network.DownloadFinishListener;
import com.lanveria.downloader.network.FileDownloader;
import com.lanveria.downloader.service.DownloadService;
import com.lanveria.downloader.util.AppCheckHelper;
import com.lanveria.downloader.util.LocalBroadcastUtil;
import com.lanveria.engineqldt.main.R;
import com.lanveria.made.AppActivity;

import console.Host;
import console.HttpStandIn;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The update jobs: APK download service, install, patch update; files served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private Host host;
	private HttpStandIn http;
	private File www, save;
	private byte[] apk;

	@Before
	public void start() throws Exception {
		Host.phoneState();
		host = new Host().start();
		www = Files.createTempDirectory("www").toFile();
		// The app's own package file is served as new.apk, so answers can name its real package.
		apk = Files.readAllBytes(new File(host.game.getPackageResourcePath()).toPath());
		Files.write(new File(www, "new.apk").toPath(), apk);
		http = new HttpStandIn(www);
		save = new File(Environment.getExternalStorageDirectory(), "update");
	}

	@After
	public void stop() {
		http.stop();
	}

	private Host.Call await(String name) {
		// Runs up to 100 steps of 100 ms (about 10 s) until the event appears; returns null if it
		// never does.
		for (int i = 0; i < 100 && host.event(name) == null; i++) {
			host.run(100);
		}
		return host.event(name);
	}

	private JSONObject result(String name) throws Exception {
		return new JSONObject((String) await(name).written.get(name + "/" + name + "_result"));
	}

	private String update(String file) {
		return "{\"download_path\":\"" + http.url(file) + "\",\"save_path\":\"" + save + "\"}";
	}

	@Test
	public void updateApkDownloadsAnswersAndPostsFinishedNotification() throws Exception {
		host.call("updateAPK", update("new.apk"));
		Host.Call call = await("updateAPK");
		// The same event writes version_status/status 3 next to the result.
		assertEquals(3, call.written.get("version_status/status"));
		JSONObject json = result("updateAPK");
		String path = new File(save, "new.apk").getPath();
		assertEquals(path, json.getString("apk_path"));
		assertEquals("com.lanveria.engineqldt.main", json.getString("package_name"));
		assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));

		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress notification under R.id.app_version is gone; the finished notification, id
		// 1, uses the finish layout and opens the saved file.
		assertNull(shadowOf(nm).getNotification(R.id.app_version));
		Notification done = shadowOf(nm).getNotification(1);
		assertEquals(R.layout.dfqp_notification_finish, done.contentView.getLayoutId());
		assertNotNull(done.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.ivIcon));
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals("file://" + path, install.getDataString());
	}

	@Test
	public void updateApkAnswersNullWithoutStorageOrOnFailedDownload() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		host.call("updateAPK", update("new.apk"));
		Host.Call call = await("updateAPK");
		// Without storage, the job writes status 1 and callResult 1 without downloading.
		assertEquals(1, call.written.get("version_status/status"));
		assertEquals(1, call.written.get("updateAPK/callResult"));

		host.calls.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host.call("updateAPK", update("missing.apk"));
		// A file the server lacks ends in callResult 1, and no status is written.
		assertEquals(1, await("updateAPK").written.get("updateAPK/callResult"));
		assertNull(await("updateAPK").written.get("version_status/status"));
	}

	@Test
	public void serviceStartedForOnlineVersionAndBoundDownload() throws Exception {
		Intent intent = new Intent(host.game, DownloadService.class).putExtra(DownloadService.KEY_START_TYPE, 1)
				.putExtra(DownloadService.KEY_DOWNLOAD_PATH, http.url("new.apk"))
				.putExtra(DownloadService.KEY_SAVE_PATH, save.getPath()).putExtra(DownloadService.KEY_THREAD_NUM, 3);
		// Two start commands are sent; the second arrives while the first download runs and starts
		// nothing, so exactly one updateAPK answer is counted.
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).startCommand(0, 2).get();
		assertEquals(new File(save, "new.apk").getPath(), result("updateAPK").getString("apk_path"));
		host.run(500);
		int answers = 0;
		// Iterates over a copy, since download threads may still add calls.
		for (Host.Call c : new java.util.ArrayList<Host.Call>(host.calls)) {
			answers += "updateAPK".equals(c.written.get("LuaCallEvent/LuaCallEvent")) ? 1 : 0;
		}
		assertEquals("a second start while downloading is ignored", 1, answers);
		java.util.List<Intent> sent = shadowOf(host.game.getApplication()).getBroadcastIntents();
		// The last local broadcast is a download update at progress 100.
		assertEquals(LocalBroadcastUtil.ACTION_DOWNLOAD_UPDATE, sent.get(sent.size() - 1).getAction());
		assertEquals(100, sent.get(sent.size() - 1).getIntExtra(DownloadService.KEY_PROGRESS, 0));

		final String[] finished = new String[1];
		final DownloadService.DownloadServiceBinder binder = (DownloadService.DownloadServiceBinder) service.onBind(intent);
		// The bound download saves new.apk into "bound" with two threads; the listener's path and
		// binder.getFileSize() must match the apk length.
		binder.startDownload(http.url("new.apk"), new File(save, "bound"), 2, null, new DownloadFinishListener() {
			@Override
			public void onDownloadFinished(String path) {
				finished[0] = path + " " + binder.getFileSize();
			}
		}, null);
		for (int i = 0; i < 100 && finished[0] == null; i++) {
			host.run(100);
		}
		assertEquals(new File(save, "bound/new.apk").getPath() + " " + apk.length, finished[0]);
	}

	@Test
	public void fileDownloaderAssemblesTheSameBytesWithSeveralThreadsAsWithOne() throws Exception {
		// 300001 is not divisible by 4, so the four threads get parts of unequal size; the fixed
		// seed gives the same data each run.
		byte[] data = new byte[300001];
		new Random(8).nextBytes(data);
		Files.write(new File(www, "big.bin").toPath(), data);
		for (int threads : new int[] { 1, 4 }) {
			final int[] last = new int[1];
			FileDownloader d = new FileDownloader(host.game, http.url("big.bin"), new File(save, "t" + threads), threads, null);
			d.setDownloadProgressListener(size -> last[0] = size);
			d.syncDownload();
			// The progress listener's last value must be the full length.
			assertEquals(data.length, last[0]);
			assertArrayEquals(data, Files.readAllBytes(new File(save, "t" + threads + "/big.bin").toPath()));
		}
	}

	@Test
	public void installApkStartsTheInstallerAndBadJsonDoesNothing() {
		// installAPK starts ACTION_VIEW with the APK MIME type, a file URI and NEW_TASK; malformed
		// JSON starts nothing.
		host.call("installAPK", "{\"apk_path\":\"/sdcard/a.apk\"}");
		Intent i = shadowOf(host.game.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals("file:///sdcard/a.apk", i.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		host.call("installAPK", "{bad");
		assertNull(shadowOf(host.game.getApplication()).getNextStartedActivity());
	}

	@Test
	public void patchUpdateMergesVerifiesAndInstalls() throws Exception {
		host.call("PatchUpdateDir", null);
		// PatchUpdateDir stores the patch folder in the dictionary under patchUpdate/patchDir.
		File dir = new File(AppActivity.dict_get_string("patchUpdate", "patchDir"));
		byte[] newer = Files.readAllBytes(new File(www, "new.apk").toPath());
		// The newer file flips one bit at byte 100 and gains 50 zero bytes; jbsdiff builds a patch
		// from the app's APK to it.
		newer[100] ^= 1;
		newer = java.util.Arrays.copyOf(newer, newer.length + 50);
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		Diff.diff(apk, newer, patch);
		Files.write(new File(dir, "p.patch").toPath(), patch.toByteArray());
		String newApk = new File(dir, "new.apk").getPath();
		AppActivity.dict_set_string("patchUpdate", "patchPath", new File(dir, "p.patch").getPath());
		AppActivity.dict_set_string("patchUpdate", "newApkPath", newApk);
		host.call("MergeNewApk", null);
		// MergeNewApk answers newApkPath, and that file must equal the newer bytes exactly.
		assertEquals(newApk, await("MergeNewApk").written.get("MergeNewApk/MergeNewApk_result"));
		assertArrayEquals(newer, Files.readAllBytes(new File(newApk).toPath()));

		// The expected digest is upper-case hex, padded to 32 digits.
		String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(newer)));
		AppActivity.dict_set_string("patchUpdate", "newApkMd5", md5);
		host.call("VerifyMD5", null);
		assertEquals("true", result("VerifyMD5").getString("md5_match"));
		host.calls.clear();
		// Changing the first digit makes md5_match "false".
		AppActivity.dict_set_string("patchUpdate", "newApkMd5", "0" + md5.substring(1));
		host.call("VerifyMD5", null);
		assertEquals("false", result("VerifyMD5").getString("md5_match"));

		host.call("PatchApkInstall", null);
		// PatchApkInstall opens the merged file at newApkPath for install.
		assertEquals("file://" + newApk, shadowOf(host.game.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void appCheckHelperAnswersPackageExistFalseForAMissingPackage() throws Exception {
		// Both helpers are called directly with a Message whose "data" entry holds the JSON; their
		// answers arrive as events once host.run has run.
		AppCheckHelper.getAppInfo(host.game, message("{\"package_name\":\"no.such.pkg\"}"));
		AppCheckHelper.getApkInfo(host.game, message("{\"apk_path\":\"" + new File(www, "new.apk") + "\"}"));
		host.run(0);
		assertEquals("false", result("getInstalledAppInfo").getString("package_exist"));
		assertEquals("com.lanveria.engineqldt.main", result("getUninstallApkInfo").getString("package_name"));
	}

	private static Message message(String data) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("data", data);
		msg.setData(b);
		return msg;
	}
}
