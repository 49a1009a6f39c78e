/*
 * Robolectric tests for the image jobs: picking, camera capture, cropping, saving, uploading to a
 * loopback HTTP server, feedback pictures, screen shots saved to the gallery, and bitmap scaling.
 * The Gpu shadow supplies frame pixels, the Media provider gives the camera job a content Uri and
 * records its file, and each test gets a fresh HttpStandIn whose URL is also set as the feedback
 * address. Tests answer the activities started for request codes 1001, 1002, 1003 and 2002 through
 * host.result, then read the answers written back as events.
 */
package com.lanveria.app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.engineqldt.main.R;
import com.lanveria.made.AppActivity;
import com.lanveria.util.ScreenShotUtil;

import console.Host;
import console.HttpStandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picking, saving, uploading images and screen shots, through LuaCallManager as Lua reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImagesTest.Gpu.class)
public class ImagesTest {
	/**
	 * Plays the GPU, which Robolectric lacks (there glReadPixels leaves the buffer as it was): a
	 * frame with its bottom half red and top half blue, rows bottom first and RGBA bytes as GL gives.
	 */
	@Implements(GLES20.class)
	public static class Gpu {
		@Implementation
		protected static void glReadPixels(int x, int y, int w, int h, int format, int type, Buffer pixels) {
			// Writes all w*h ints: the first half, which GL returns as the bottom rows, gets the
			// red value, and the rest gets blue.
			for (int i = 0; i < w * h; i++) {
				((IntBuffer) pixels).put(i, i < w * h / 2 ? 0xff0000ff : 0xffff0000);
			}
		}
	}

	/** The phone's media provider, as far as the camera intent needs it: a scanned file gets a content Uri. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so a test can reach the file the camera job handed to the provider after the
		 * call.
		 */
		static File scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The path arrives as arg; the returned Bundle carries a fixed content Uri under
			// EXTRA_STREAM.
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private Host host;
	private HttpStandIn http;

	@Before
	public void start() throws Exception {
		http = new HttpStandIn(null);
		// Feedback uploads read their address from this property; a test can point it at another
		// server.
		System.setProperty("lanveria.feedback.url", http.url("feedback"));
		Host.phoneState();
		host = new Host().start();
	}

	@After
	public void stop() {
		http.stop();
		System.clearProperty("lanveria.feedback.url");
		// kUploadHeadImage is static and is set back to "UploadHeadImage", so a call-back name
		// from one test does not carry into the next.
		HandlerManager.kUploadHeadImage = "UploadHeadImage";
	}

	private void waitFor(BooleanSupplier done) {
		// Polls up to 100 times, running 50 ms each time (about 5 s), then asserts, so a condition
		// that never comes true fails the test.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			host.run(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private IntentForResult started() {
		return shadowOf(host.game).getNextStartedActivityForResult();
	}

	private JSONObject answer(String name) throws Exception {
		Host.Call call = host.event(name);
		return call == null ? null : new JSONObject((String) call.written.get(name + "/" + name + "_result"));
	}

	private static byte[] jpeg(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A single colour is compressed to JPEG, and decoding gives back the same width and
		// height.
		b.eraseColor(0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private String upload(int i) {
		// ISO-8859-1 maps every byte to one char, so binary multipart bodies become searchable
		// strings.
		return new String(http.uploads.get(i), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void uploadImageSavesTheGalleryPickUploadsItAndAnswers() throws Exception {
		AppActivity.dict_set_string("UploadImage", "Api", "user.icon");
		AppActivity.dict_set_string("UploadImage", "Url", http.url("icon"));
		host.call("UploadImage", null);
		// UploadImage reads Api and Url from the dictionary under its own name and starts a pick
		// with request 1001.
		assertEquals(1001, started().requestCode);
		Bitmap picked = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// A cancelled result sends no answer.
		host.result(1001, Activity.RESULT_CANCELED, new Intent().putExtra("data", picked));
		assertNull(host.event("UploadImage"));

		host.result(1001, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		// The answer holds the Url and the saved file's Name; the upload runs in the background,
		// so the test waits for it.
		JSONObject ret = answer("UploadImage");
		assertEquals(http.url("icon"), ret.getString("Url"));
		waitFor(() -> http.uploads.size() == 1);
		assertTrue(upload(0).contains("user.icon") && upload(0).contains(ret.getString("Name")));

		host.calls.clear();
		// An OK result without a "data" bitmap answers callResult 1.
		host.result(1001, Activity.RESULT_OK, new Intent());
		assertEquals(1, host.event("UploadImage").written.get("UploadImage/callResult"));
	}

	@Test
	public void withoutWritableStorageSaveImageToastsAndStartsNothing() {
		// With storage unmounted, the job shows the no-SD-card toast and starts no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		host.call("UploadImage", null);
		assertEquals(host.game.getString(R.string.lanveria_headImg_noSDCard), ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void uploadHeadImageTakesCropsUploadsAndAnswersUnderTheCallBackName() throws Exception {
		host.call("UploadHeadImage", "{\"Api\":\"head.icon\",\"Url\":\"" + http.url("head") + "\",\"upLoadFileCallBack\":\"onHeadIcon\"}");
		// The provider is set up before item 0 is clicked, so the camera job can get its content
		// Uri.
		Robolectric.setupContentProvider(Media.class, "media");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1003, started().requestCode);
		try (FileOutputStream out = new FileOutputStream(Media.scanned)) {
			out.write(jpeg(800, 600));
		}
		// The camera result has no intent; the job uses the file it gave the provider and starts a
		// crop, request 1002, on that file's Uri.
		host.result(1003, Activity.RESULT_OK, (Intent) null);
		IntentForResult crop = started();
		assertEquals(1002, crop.requestCode);
		Uri photo = Uri.fromFile(Media.scanned);
		assertEquals(photo, crop.intent.getData());

		host.result(1002, Activity.RESULT_OK, photo.toString());
		// The answer goes under the call-back name onHeadIcon, not under UploadHeadImage.
		assertNull(host.event("UploadHeadImage"));
		JSONObject ret = answer("onHeadIcon");
		// The saved file sits beside the camera file and is 400 px wide when made from the 800x600
		// photo.
		Bitmap b = BitmapFactory.decodeFile(new File(Media.scanned.getParent(), ret.getString("Name")).getPath());
		assertEquals(400, b.getWidth());
		waitFor(() -> http.uploads.size() == 1);
		assertTrue(upload(0).contains("head.icon"));

		// A later call without a call-back name reads its parameter under its own name and starts the picker again.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		host.call("UploadHeadImage", "{\"Api\":\"head.icon\"}");
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void chooseImageSavesTheContentPickAndAnswersItsPath() throws Exception {
		host.call("chooseImage", "{}");
		// Item 1 starts a content pick with request 2002; the resolver serves a 60x40 JPEG for the
		// chosen Uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(2002, started().requestCode);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		byte[] bytes = jpeg(60, 40);
		shadowOf(host.game.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
		host.result(2002, Activity.RESULT_OK, uri.toString());
		Bitmap b = BitmapFactory.decodeFile(answer("chooseImage").getString("path"));
		assertEquals(60, b.getWidth());
		// chooseImage only saves, so no upload exists even after 200 ms.
		host.run(200);
		assertTrue(http.uploads.isEmpty());
	}

	@Test
	public void uploadFeedbackImagePostsTheFileAndAnswersIsSave() throws Exception {
		File dir = host.game.getCacheDir();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "fb.jpg"))) {
			out.write(jpeg(10, 10));
		}
		// imagePath names the folder and uploadFileName the file in it; api is sent in the post.
		String param = "{\"imagePath\":\"" + dir + "\",\"uploadFileName\":\"fb.jpg\",\"api\":\"feedback.pic\"}";
		host.call("uploadFeedbackImage", param);
		waitFor(() -> host.event("uploadFeedbackImage") != null);
		assertEquals(1, answer("uploadFeedbackImage").getInt("isSave"));
		assertTrue(upload(0).contains("feedback.pic") && upload(0).contains("fb.jpg"));

		// This server answers every request with 503; when the property points at it, the failed
		// upload answers callResult 1 instead of isSave.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", e -> {
			e.getRequestBody().readAllBytes();
			e.sendResponseHeaders(503, -1);
			e.close();
		});
		down.start();
		System.setProperty("lanveria.feedback.url", "http://127.0.0.1:" + down.getAddress().getPort() + "/");
		host.calls.clear();
		host.call("uploadFeedbackImage", param);
		waitFor(() -> host.event("uploadFeedbackImage") != null);
		down.stop(0);
		assertEquals(1, host.event("uploadFeedbackImage").written.get("uploadFeedbackImage/callResult"));
	}

	@Test
	public void takeScreenShotAndSaveToLocalPutsTheFrameUprightInTheGallery() throws Exception {
		ContentResolver cr = host.game.getContentResolver();
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Robolectric numbers inserted rows from 1, so the image bytes go to this registered
		// stream.
		shadowOf(cr).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
		host.call("takeScreenShotAndSaveToLocal", "{\"title\":\"shot\",\"desc\":\"a frame\"}");
		// The flag answer can come before saving ends, so the test waits for the update that
		// completes the gallery entry.
		assertEquals(1, answer("takeScreenShotCallback").getInt("flag"));
		waitFor(() -> !shadowOf(cr).getUpdateStatements().isEmpty());
		ShadowContentResolver.InsertStatement insert = shadowOf(cr).getInsertStatements().get(0);
		assertEquals("shot", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		Bitmap b = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
		assertEquals(host.game.mWidth, b.getWidth());
		assertEquals(host.game.mHeight, b.getHeight());
		// GL gives rows bottom first, so a blue top pixel and a red bottom pixel show the frame
		// was flipped upright.
		int top = b.getPixel(0, 0), bottom = b.getPixel(0, b.getHeight() - 1);
		assertTrue(Color.blue(top) > 200 && Color.red(top) < 50);
		assertTrue(Color.red(bottom) > 200 && Color.blue(bottom) < 50);
	}

	@Test
	public void compressKeepsTheAspectRatio() {
		// Scaling fits within 1280x720 and keeps the ratio: 2000x1000 gives min(0.64, 0.72)=0.64,
		// so 1280x640; 500x1000 gives min(2.56, 0.72)=0.72, so 360x720.
		Bitmap b = ScreenShotUtil.compress(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 1280, 720);
		assertEquals(1280, b.getWidth());
		assertEquals(640, b.getHeight());
		b = ScreenShotUtil.compress(Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888), 1280, 720);
		assertEquals(360, b.getWidth());
		assertEquals(720, b.getHeight());
	}
}
