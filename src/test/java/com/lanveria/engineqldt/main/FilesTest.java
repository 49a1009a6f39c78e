/*
 * Exercises the file, directory, archive, codec, text and download calls as Lua makes them through
 * a fresh Host. The tests check both the files left on disk and the answers given. Synchronous
 * answers are read from the luaCallEvent record or the dictionary tables. Calls that finish on
 * another thread are polled through await, which moves host time forward in 50 ms steps. Downloads
 * are served from a temporary folder by HttpStandIn, which is stopped in a finally block so a
 * failing assertion doesn't leave it running.
 */
package com.lanveria.engineqldt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Base64;

import com.lanveria.made.AppActivity;

import console.Host;
import console.HttpStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file, archive, codec and download jobs, through LuaCallManager as Lua reaches them. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Host host;

	@Before
	public void start() {
		Host.phoneState();
		host = new Host().start();
	}

	/** Lua calls name with json and reads flag from the answer. */
	private int flag(String name, String json) throws Exception {
		host.call(name, json);
		// The answer is JSON stored under name/name_result, for example
		// createDirectory/createDirectory_result, and its flag is 1 for success or 0 for failure.
		return new JSONObject((String) host.event(name).written.get(name + "/" + name + "_result")).getInt("flag");
	}

	private static String path(File f) {
		// Builds {"path":...} with the path escaped by JSONObject.quote, so separators and quotes
		// in temporary paths stay valid JSON.
		return "{\"path\":" + JSONObject.quote(f.getPath()) + "}";
	}

	/** The answer luaCallEvent gives under name, waiting for the thread: the result, or null. */
	private String await(String name) {
		// Polls at most 100 times at 50 ms of host time each, so it waits up to 5000 ms for the
		// event to appear.
		for (int i = 0; i < 100 && host.event(name) == null; i++) {
			host.run(50);
		}
		return (String) host.event(name).written.get(name + "/" + name + "_result");
	}

	@Test
	public void directoryJobs() throws Exception {
		File dir = new File(tmp.getRoot(), "a/b");
		// createDirectory makes missing parents. It still answers 1 when a plain file sits in the
		// path, and it answers 0 when the JSON has no path.
		assertEquals(1, flag("createDirectory", path(dir)));
		assertTrue(dir.isDirectory());
		File plain = tmp.newFile("plain");
		assertEquals(1, flag("createDirectory", path(new File(plain, "c"))));
		assertEquals(0, flag("createDirectory", "{}"));

		new File(dir, "c").mkdir();
		new File(dir, "c/f").createNewFile();
		// clearDirectory empties the directory, including nested ones, but keeps the directory
		// itself; a missing directory answers 0.
		assertEquals(1, flag("clearDirectory", path(dir)));
		assertTrue(dir.isDirectory() && dir.list().length == 0);
		assertEquals(0, flag("clearDirectory", path(new File(tmp.getRoot(), "missing"))));

		new File(dir, "g").createNewFile();
		// deleteDirectory removes the parent a together with b and everything inside it.
		assertEquals(1, flag("deleteDirectory", path(dir.getParentFile())));
		assertFalse(dir.getParentFile().exists());
	}

	@Test
	public void fileChecksAndStorage() {
		String file = tmp.getRoot().getPath();
		// These checks take a bare path rather than JSON and answer with the strings "1" or "0" in
		// the LuaEventCall table.
		host.call("isCanReadFile", file);
		host.call("isCanWriteFile", file + "/missing");
		assertEquals("1", AppActivity.dict_get_string("LuaEventCall", "isCanReadFile"));
		assertEquals("0", AppActivity.dict_get_string("LuaEventCall", "isCanWriteFile"));

		host.call("isSDCardAvailable", null);
		// isSDCardAvailable writes an Integer 1, not a string.
		assertEquals(1, host.last("isSDCardAvailable").written.get("sdCardAvailableResult/isAvailable"));
	}

	@Test
	public void deleteUpdateAndUnzipNewGames() throws Exception {
		// deleteUpdate removes the update folder under the hidden .<package> directory in external
		// storage; the 200 ms run lets it finish.
		File update = new File(Environment.getExternalStorageDirectory(), "." + host.game.getPackageName() + "/update/x");
		update.mkdirs();
		host.call("deleteUpdate", null);
		host.run(200);
		assertFalse(update.getParentFile().exists());

		File games = host.game.getFilesDir();
		// The handed list is read once here, so the check after unzipNewGames covers only what
		// that call handed.
		host.handed();
		host.call("unzipNewGames", null);
		assertTrue(new File(games, "sample/main.lua").isFile());
		assertTrue(host.handed().isEmpty());
		// an archive that can't be unpacked: one toast
		new File(games, "sample/main.lua").delete();
		new File(games, "sample").delete();
		new File(games, "sample").createNewFile();
		host.call("unzipNewGames", null);
		assertTrue(host.handed().get(0).startsWith("toast "));
	}

	@Test
	public void codecsAndText() throws Exception {
		String zip = "syncZipBase64CheckJsonFormatForLua", unzip = "syncUnBase64UngzipCheckJsonFormatForLua";
		// Round trip: zipping JSON that holds a non-ASCII character gives flag 1, and unzipping
		// the result gives back the same JSON.
		host.call(zip, "{\"content\":\"{\\\"a\\\":\\\"中\\\"}\"}");
		JSONObject zipped = new JSONObject(await(zip));
		assertEquals(1, zipped.getInt("flag"));
		host.call(unzip, "{\"content\":" + JSONObject.quote(zipped.getString("result")) + "}");
		JSONObject back = new JSONObject(await(unzip));
		assertEquals(1, back.getInt("flag"));
		assertEquals("中", new JSONObject(back.getString("result")).getString("a"));

		// Gzipped text that isn't JSON unzips with flag 0 and the text as its result. For the gzip
		// of an empty string, the result is the Base64-decoded bytes read as ISO-8859-1, which is
		// the compressed bytes themselves rather than the empty text.
		host.call(unzip, "{\"content\":\"" + gzipBase64("plain") + "\"}");
		back = new JSONObject(await(unzip));
		assertEquals(0, back.getInt("flag"));
		assertEquals("plain", back.getString("result"));
		String empty = gzipBase64("");
		host.call(unzip, "{\"content\":\"" + empty + "\"}");
		assertEquals(new String(Base64.decode(empty, Base64.DEFAULT), StandardCharsets.ISO_8859_1),
				new JSONObject(await(unzip)).getString("result"));

		// checkJsonValid reads json_data and writes valid as "1" for a JSON array and "0" for
		// plain text.
		AppActivity.dict_set_string("jsonValid", "json_data", "[1]");
		host.call("checkJsonValid", null);
		assertEquals("1", AppActivity.dict_get_string("jsonValid", "valid"));
		AppActivity.dict_set_string("jsonValid", "json_data", "abc");
		host.call("checkJsonValid", null);
		assertEquals("0", AppActivity.dict_get_string("jsonValid", "valid"));

		// substringToLua cuts lua_str to lua_str_len characters. result_len is "0" when the string
		// was cut (4 of 6) and "1" when the whole string fit (6 of 6).
		host.call("substringToLua", "{\"lua_str\":\"abcdef\",\"lua_str_len\":4}");
		assertEquals("abcd", AppActivity.dict_get_string("substringToLua", "substringToLua_result"));
		assertEquals("0", AppActivity.dict_get_string("substringToLua", "substringToLua_result_len"));
		host.call("substringToLua", "{\"lua_str\":\"abcdef\",\"lua_str_len\":6}");
		assertEquals("abcdef", AppActivity.dict_get_string("substringToLua", "substringToLua_result"));
		assertEquals("1", AppActivity.dict_get_string("substringToLua", "substringToLua_result_len"));
	}

	/**
	 * Gzips the UTF-8 text and Base64-encodes it with NO_WRAP, so the output has no line breaks
	 * and can sit inside a JSON string literal.
	 */
	private static String gzipBase64(String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	@Test
	public void downloads() throws Exception {
		File www = tmp.newFolder("www");
		Files.write(new File(www, "a.png").toPath(), new byte[] {1, 2, 3});
		// The archive holds a directory entry d/ and the file d/f.txt, which contains "zipped".
		try (ZipOutputStream z = new ZipOutputStream(new java.io.FileOutputStream(new File(www, "g.zip")))) {
			z.putNextEntry(new ZipEntry("d/"));
			z.putNextEntry(new ZipEntry("d/f.txt"));
			z.write("zipped".getBytes(StandardCharsets.UTF_8));
		}
		HttpStandIn http = new HttpStandIn(www);
		try {
			String saved = new File(tmp.getRoot(), "out/a.png").getPath();
			// A plain download answers with the save path, having created the missing out
			// directory, and saves all 3 bytes.
			host.call("downloadFile", "{\"httpUrl\":\"" + http.url("a.png") + "\",\"savePath\":\"" + saved + "\",\"timeout\":5000}");
			assertEquals(saved, await("downloadFile"));
			assertEquals(3, new File(saved).length());

			String dir = new File(tmp.getRoot(), "games").getPath();
			// With unzip set to 1, the answer comes under FileUnZip with the target directory, and
			// the entries are unpacked into it.
			host.call("downloadFile", "{\"httpUrl\":\"" + http.url("g.zip") + "\",\"savePath\":\"" + dir + "\",\"timeout\":5000,\"unzip\":1}");
			assertEquals(dir, await("FileUnZip"));
			assertEquals("zipped", new String(Files.readAllBytes(new File(dir, "d/f.txt").toPath()), StandardCharsets.UTF_8));

			// DownloadImage saves into the folder named by the android_storage_root and
			// android_storage_images settings, and answers with the file name.
			host.call("DownloadImage", "{\"url\":\"" + http.url("a.png") + "\",\"name\":\"i.png\"}");
			assertEquals("i.png", await("DownloadImage"));
			File images = new File(AppActivity.sys_get_string("android_storage_root"), AppActivity.sys_get_string("android_storage_images"));
			assertTrue(new File(images, "i.png").isFile());

			// Clearing the calls makes await wait for the answers of this block only. A missing
			// head image gives a null result with callResult 1. A failed downloadFile also answers
			// null and leaves no file behind.
			host.calls.clear();
			host.call("DownloadHeadImage", "{\"url\":\"" + http.url("missing.png") + "\",\"name\":\"h.png\"}");
			assertNull(await("DownloadHeadImage"));
			assertEquals(1, host.event("DownloadHeadImage").written.get("DownloadHeadImage/callResult"));
			host.call("downloadFile", "{\"httpUrl\":\"" + http.url("missing") + "\",\"savePath\":\"" + saved + "x\",\"timeout\":5000}");
			assertNull(await("downloadFile"));
			assertFalse(new File(saved + "x").exists());
		} finally {
			http.stop();
		}
	}
}
