/*
 * Drives the device, network and location calls the way Lua reaches them, with a fresh Host for
 * each test. Answers are read from the recorded luaCallEvent answer or straight from AppActivity's
 * dictionary tables. Before each start, the Location singleton is cleared and a shadowed Wi-Fi
 * connection is given a known MAC address. That MAC is what the machine-id and MAC calls are
 * expected to return. Timed behaviour such as broadcasts and location callbacks is moved forward
 * with host.run.
 */
package com.lanveria.engineqldt.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Vibrator;

import com.lanveria.entity.godsdk.getui.GeTuiHelper;
import com.lanveria.made.AppActivity;

import console.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/** Device, network and location answers, through LuaCallManager as Lua reaches them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * Dictionary table into which the terminal-info calls write their values.
	 */
	private static final String T = "TerminalInfoTable";
	private Host host;
	private Context app;

	@Before
	public void start() throws Exception {
		// Location is a singleton; nulling its static instance by reflection makes each test build
		// a new one, so observers and repeat counts from an earlier test don't carry over.
		Field f = Location.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		app = RuntimeEnvironment.getApplication();
		// This MAC address is what getMachineId, getLocalMacAddressForLua and the deviceId of
		// getPhoneInfo are expected to return below.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Host.phoneState();
		host = new Host().start();
	}

	/**
	 * Parses the JSON that the luaCallEvent answer for name wrote under the key name/name_result,
	 * for example getMachineId/getMachineId_result.
	 */
	private JSONObject answer(String name) throws Exception {
		return new JSONObject((String) host.event(name).written.get(name + "/" + name + "_result"));
	}

	/**
	 * Sets a GPS fix as the last known location, stamped with the current time; a fix at 0,0 is
	 * used below as the case that must not be sent.
	 */
	private void fix(double lat, double lon) {
		android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	@Test
	public void phoneInfoFallsBackToMachineIdAndReadsChannel() throws Exception {
		// With the CHANNEL meta-data present, appid and channel_key are filled; the 36-character
		// uuid is kept to show that it stays the same on the next call.
		host.call("getPhoneInfo", null);
		JSONObject info = new JSONObject(AppActivity.dict_get_string("systemInfo", "phoneInfo"));
		assertEquals("aa:bb:cc:dd:ee:ff", info.getString("deviceId"));
		assertEquals("1001", info.getString("appid"));
		assertEquals("lanveria", info.getString("channel_key"));
		String uuid = info.getString("uuid");
		assertEquals(36, uuid.length());

		// Removing CHANNEL from the package meta-data empties appid and channel_id, while the uuid
		// is unchanged from the first call.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("CHANNEL");
		host.call("getPhoneInfo", null);
		info = new JSONObject(AppActivity.dict_get_string("systemInfo", "phoneInfo"));
		assertEquals("", info.getString("appid"));
		assertEquals("", info.getString("channel_id"));
		assertEquals(uuid, info.getString("uuid"));

		// initLocalInfoForLua writes an empty device_id here, even though getPhoneInfo's deviceId
		// fell back to the MAC address.
		host.call("initLocalInfoForLua", null);
		assertEquals("1.0", AppActivity.dict_get_string(T, "app_version_name"));
		assertEquals("", AppActivity.dict_get_string(T, "device_id"));
	}

	@Test
	public void machineIdMacMetaDataAndPushToken() throws Exception {
		host.call("getMachineId", null);
		assertEquals("aa:bb:cc:dd:ee:ff", answer("getMachineId").getString("machineId"));
		host.call("getLocalMacAddressForLua", null);
		assertEquals("aa:bb:cc:dd:ee:ff", AppActivity.dict_get_string(T, "mac"));
		host.call("getMetaData", null);
		assertEquals("lanveria_umeng_appkey", AppActivity.dict_get_string("LuaCallEvent", "getMetaData"));
		// The push client id is set directly, and getGeTuiToken copies it into getui/getui_id.
		GeTuiHelper.setCurrentClientId("cid-1");
		host.call("getGeTuiToken", null);
		assertEquals("cid-1", AppActivity.dict_get_string("getui", "getui_id"));
	}

	@Test
	public void apkMd5IsHashedOncePerVersionAndInstallTimeIsKept() {
		// The first call stores 32 lowercase hex digits. Overwriting the hash with "kept" shows
		// that a second call at the same version code doesn't hash again. Resetting
		// app_version_code to 0 forces a new hash, which equals the first one.
		host.call("getApkMd5", null);
		String md5 = AppActivity.dict_get_string(T, "apk_md5");
		assertTrue(md5, md5.matches("[0-9a-f]{32}"));
		AppActivity.dict_set_string(T, "apk_md5", "kept");
		host.call("getApkMd5", null);
		assertEquals("kept", AppActivity.dict_get_string(T, "apk_md5"));
		AppActivity.dict_set_int(T, "app_version_code", 0);
		host.call("getApkMd5", null);
		assertEquals(md5, AppActivity.dict_get_string(T, "apk_md5"));

		// The install time is stored in seconds, so it is compared with the clock divided by 1000,
		// within a 60-second window.
		host.call("getApkInstallTime", null);
		long t = Long.parseLong(AppActivity.dict_get_string(T, "apkInstallTime"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - t) < 60);
	}

	@Test
	public void networkAnswers() throws Exception {
		// The same network type comes back through three differently named calls and their
		// different tables, as a string in the dictionaries and as an int through luaCallEvent.
		host.call("getNetworkType", null);
		assertEquals("6", AppActivity.dict_get_string("networkType", "type"));
		host.call("getNetWorkTypeForLua", null);
		assertEquals("6", AppActivity.dict_get_string(T, "network_type"));
		host.call("getNetWorkAvalible", null);
		assertEquals("1", AppActivity.dict_get_string("networkType", "avalible"));
		host.call("GetNetworkAvailability", null);
		assertEquals(1, answer("GetNetworkAvailability").getInt("available"));
		host.call("GetNetworkActivity", null);
		assertEquals(1, answer("GetNetworkActivity").getInt("connected"));
		assertEquals(6, answer("GetNetworkActivity").getInt("type"));
	}

	@Test
	public void batteryMemorySignalAndShake() throws Exception {
		// Level 21 on scale 50 gives 42, so the answer is a percentage: 21 * 100 / 50 = 42.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
		host.call("GetBatteryLevel", null);
		assertEquals(42, answer("GetBatteryLevel").getInt("level"));

		// getMemory passes the shadowed total and available bytes through unchanged as longs.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.totalMem = 4000000000L;
		mi.availMem = 1000000000L;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		host.call("getMemory", null);
		assertEquals(4000000000L, answer("getMemory").getLong("total"));
		assertEquals(1000000000L, answer("getMemory").getLong("available"));

		// With the signal level forced to 100 percent, the RSSI broadcast is delivered by
		// host.run(0) before the call, and the wifi answer is 4.
		ShadowWifiManager.setSignalLevelInPercent(1f);
		app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
		host.run(0);
		host.call("getSignalStrength", null);
		assertEquals(4, answer("getSignalStrength").getInt("wifi"));

		// DeviceShake vibrates once: no delay, 300 ms on, repeat -1 for no repeat. It also answers
		// through luaCallEvent.
		host.call("DeviceShake", null);
		Vibrator vib = (Vibrator) host.game.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 0, 300 }, shadowOf(vib).getPattern());
		assertEquals(-1, shadowOf(vib).getRepeat());
		assertTrue(host.event("DeviceShake") != null);
	}

	@Test
	public void getLocationSendsAFixButNotZeroZero() {
		// A 0,0 fix counts as no fix, so nothing reaches java_to_lua_get_gps within 1600 ms. A
		// real fix is then sent with its latitude as gps_x and its longitude as gps_y, both as
		// strings.
		fix(0, 0);
		host.call("getLocation", null);
		host.run(1600);
		assertNull(host.last("java_to_lua_get_gps"));
		fix(31.25, 121.5);
		host.call("getLocation", null);
		host.run(1600);
		Host.Call gps = host.last("java_to_lua_get_gps");
		assertEquals("31.25", gps.written.get("GPS/gps_x"));
		assertEquals("121.5", gps.written.get("GPS/gps_y"));
	}

	@Test
	public void locationPassesAFixlessFixFromTheFourthCallback() {
		// With repeat 1 and no fix, the observer hears nothing in the first 4600 ms. By 6100 ms it
		// gets one call with Double.MIN_VALUE as the fixless value, and no further calls follow.
		final List<Double> got = new ArrayList<Double>();
		Location.getInstance(host.game).setRepeat(1).registerObserver(new Location.Observer() {
			@Override
			public void notifyLocation(double x, double y, String info) {
				got.add(x);
			}
		});
		host.run(4600);
		assertTrue(got.isEmpty());
		host.run(1500);
		assertEquals(1, got.size());
		assertEquals(Double.MIN_VALUE, got.get(0), 0);
		host.run(1600);
		assertEquals(1, got.size());

		// repeat -1 listens on past a fixless fix
		got.clear();
		Location.getInstance(host.game).setRepeat(-1).registerObserver(new Location.Observer() {
			@Override
			public void notifyLocation(double x, double y, String info) {
				got.add(x);
			}
		});
		// 1600 ms pass without a fix before a real fix is set; 4500 ms later the observer has been
		// called three times in all.
		host.run(1600);
		fix(31.25, 121.5);
		host.run(4500);
		assertEquals(3, got.size());
	}
}
