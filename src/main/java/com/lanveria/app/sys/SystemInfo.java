/*
 * Gathers facts about the device, the installed app package, the network and the release channel,
 * and hands them to other code in two ways. Most static methods write values into the
 * "TerminalInfoTable" dictionary through AppActivity.dict_set_*, where getApkMd5 later reads some
 * of them back. LocalInfo instead returns everything as one JSON string. Several methods reach the
 * app through the static Game.mActivity instead of an argument, so that reference must already be
 * set when they run. Version and device-ID lookups fall back to "" or -1 rather than throwing.
 */
package com.lanveria.app.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanveria.app.debug.Log;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.made.APNUtil;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.MD5Util;
import com.lanveria.util.NetworkUtil;
import com.lanveria.util.SimUtil;
import com.lanveria.util.ToolKit;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {
	public static String versionName = "";
	public static int versionCode = 0;
	public static String LOG_TAG = "SystemInfo";

	/**
	 * Table name and keys shared by every dict_set_* and dict_get_* call here; getApkMd5 reads
	 * back the version-name, version-code and hash keys written by this class, so renaming one key
	 * breaks that comparison.
	 */
	private static final String DICT_NAME = "TerminalInfoTable";
	private static final String DICT_KEY_PHONE_MODEL = "phone_model";
	private static final String DICT_KEY_MANUFACTURER = "manufacturer";
	private static final String DICT_KEY_DEVICE_ID = "device_id";
	private static final String DICT_KEY_SDK_VERSION = "sdk_version";
	private static final String DICT_KEY_APP_VERSION_NAME = "app_version_name";
	private static final String DICT_KEY_APP_VERSION_CODE = "app_version_code";
	private static final String DICT_KEY_MAC = "mac";
	private static final String DICT_KEY_NETWORK_TYPE = "network_type";
	private static final String DICT_KEY_NETWORK_AVALIBLE = "network_avalible";
	private static final String DICT_KEY_APKINSTALLTIME = "apkInstallTime";
	private static final String DICT_KEY_APK_MD5 = "apk_md5";
	
	/**
	 * 向c++传递 传递终端信息
	 * 
	 * @param activity
	 */
	public static void initLocalInfoForLua(Activity activity) {
		// Each value is written as a string, including the SDK level and the version code, which
		// are stringified first.
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_PHONE_MODEL,
				android.os.Build.MODEL);

		String id = onGetDeviceId(activity);

		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_DEVICE_ID, id);

		String sdkVersion;
		sdkVersion = Build.VERSION.SDK;
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_SDK_VERSION, sdkVersion);

		String appVersionName = getVersionName(activity);
		// PackageInfo.versionName can be null even when the lookup succeeds, so null is replaced
		// by "" before storing.
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_APP_VERSION_NAME, appVersionName == null ? "" : appVersionName);

		String appVersionCode = "" + getVersionCode(activity);
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_APP_VERSION_CODE, appVersionCode);
		
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_MANUFACTURER, Build.MANUFACTURER);
	}

	public static void getLocalMacAddressForLua(Activity activity) {
		String macAddress = getLocalMacAddress(activity);
		
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_MAC, macAddress);
	}
	
	public static void getNetWorkTypeForLua(Activity activity) {
		String netWorkType = ""+NetworkUtil.getNetworkType(activity);
		
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_NETWORK_TYPE, netWorkType);
	}
	
	public static void isNetWorkAvalible(Activity activity) {
		boolean activeNetwork = APNUtil.isActiveNetworkAvailable(activity);
		boolean network = APNUtil.isNetworkAvailable(activity);
		// Stores 1 only when both availability checks agree, and 0 if either reports no network.
		AppActivity.dict_set_int(DICT_NAME, DICT_KEY_NETWORK_AVALIBLE, activeNetwork && network ? 1 : 0);
	}
	
	/**
	 * Records the current time in milliseconds as the install time; each call overwrites the
	 * previous value rather than keeping the first one.
	 */
	public static void setApkInstallTime(){
		SharedPreferences sh = Game.mActivity.getSharedPreferences(
				"apkInstallInfo", Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = sh.edit();

		long apkInstallTime = System.currentTimeMillis();
		ed.putLong("apkInstallTime", apkInstallTime);

		// 提交数据，这句也不能少
		ed.commit();
	}
	
	public static void getApkInstallTime(){
		SharedPreferences sh = Game.mActivity.getSharedPreferences(
				 "apkInstallInfo", Context.MODE_PRIVATE);
		// Defaults to 0 when setApkInstallTime has never run, so the stored value is then "0".
		long apkInstallTime = sh.getLong("apkInstallTime", 0);
		// Converts milliseconds to whole seconds by integer division, e.g. 1700000000123 becomes
		// "1700000000".
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_APKINSTALLTIME, String.valueOf(apkInstallTime/1000));
	}
	
	/**
	 * Caches an MD5 of the installed package file and recomputes it only when needed, because
	 * hashing the whole file is costly.
	 */
	public static void getApkMd5(){
		String oldMd5 = AppActivity.dict_get_string(DICT_NAME,
				DICT_KEY_APK_MD5);

		String oldVersionName = AppActivity.dict_get_string(DICT_NAME,
				DICT_KEY_APP_VERSION_NAME);
		int oldVersionCode = AppActivity.dict_get_int(DICT_NAME,
				DICT_KEY_APP_VERSION_CODE, 0);

		String curVersionName = getVersionName(Game.mActivity);
		int curVersionCode = getVersionCode(Game.mActivity);
		Log.i("getApkMd5", "curVersionName = " + curVersionName + " curVersionCode =  " + curVersionCode + " md5 = " + oldMd5);
		
		// Recomputes when no hash is stored yet, or when the stored version name or code differs
		// from the installed one, e.g. a stored code of 12 against an installed 13.
		if (null == oldMd5 || "".equals(oldMd5)
				|| !curVersionName.equals(oldVersionName)
				|| curVersionCode != oldVersionCode) {
			String apkPath = null;
			String md5 = "";
			// getPackageResourcePath gives the path of the package file the app was installed
			// from, which is the file that gets hashed.
			apkPath = Game.mActivity.getApplicationContext().getPackageResourcePath();
			File file = new File(apkPath);
			try {
				md5 = MD5Util.getFileMD5String(file);
			} catch (Exception e) {
				// On any hashing failure an empty hash is stored, so the next call sees "" and
				// tries again.
				md5 = "";
				Log.i("ApkMd5", "getApkMd5 exception !!!");
			}
			
			// The current version is stored together with the hash, so an unchanged install skips
			// the work on later calls.
			AppActivity.dict_set_string(DICT_NAME,
					DICT_KEY_APP_VERSION_NAME, curVersionName);
			AppActivity.dict_set_int(DICT_NAME,
					DICT_KEY_APP_VERSION_CODE, curVersionCode);
			AppActivity.dict_set_string(
					DICT_NAME, DICT_KEY_APK_MD5, md5);
		}
	}

	/**
	 * 获得终端信息
	 * 
	 * @return 终端信息 JSON 字符串
	 */
	public static String LocalInfo(Activity activity) {
		// Returns "" if building the JSON throws; every string field is otherwise written as ""
		// instead of null, so consumers always see all keys.
		String data = "";
		try {
			String phoneModel = android.os.Build.MODEL;
			String versionName = getVersionName(activity);
			String uuidString = ToolKit.getUUID(activity);

			String deviceId = onGetDeviceId(activity);
			String machineId = onGetMachineId(activity);
			String androidid = getAndroidId(activity);
			String phoneNum = SimUtil.getPhoneNumbers();
			int phoneCardType = SimUtil.getSimType();
			String imsi = SimUtil.getImsi();
			String imei = SimUtil.getImei();
			String iccid = SimUtil.getIccid();
			int networkType = NetworkUtil.getNetworkType(activity);
			String releaseVersion = Build.VERSION.RELEASE;
			int sdkVersion = Build.VERSION.SDK_INT;

			int versionCode = getVersionCode(activity);
			String appid = "";
			String channel_id = "";
			String channel_key = "";
			
				// getChannelData already substitutes three empty strings, so this null check is a
				// second guard.
				String appid_channelArr[] = getChannelData(activity.getApplicationContext());
				if(appid_channelArr == null)
					appid_channelArr = new String[]{"", "", ""};
				appid = appid_channelArr[0];
				channel_id = appid_channelArr[1];
				channel_key = appid_channelArr[2];

			// When the telephony device ID is empty, the Wi-Fi MAC from onGetMachineId is sent
			// under deviceId instead, or "" if that is null too.
			if (TextUtils.isEmpty(deviceId)) {
				if (null == machineId) {
					deviceId = "";
				} else {
					deviceId = machineId;
				}
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phoneModel", phoneModel == null ? "" : phoneModel);
			jsonObject.put("versionName", versionName == null ? "" : versionName);
			jsonObject.put("uuid", uuidString == null ? "" : uuidString);

			jsonObject.put("deviceId", deviceId);
			jsonObject.put("machineId", machineId == null ? "" : machineId);
			jsonObject.put("androidid", androidid == null ? "" : androidid);
			jsonObject.put("phoneNum", phoneNum == null ? "" : phoneNum);
			jsonObject.put("phoneCardType", phoneCardType);
			jsonObject.put("imsi", imsi == null ? "" : imsi);
			jsonObject.put("imei", imei == null ? "" : imei);
			jsonObject.put("iccid", iccid == null ? "" : iccid);
			jsonObject.put("networkType", networkType);
			jsonObject.put("releaseVersion", releaseVersion == null ? "" : releaseVersion);
			jsonObject.put("sdkVersion", sdkVersion);
			jsonObject.put("versionCode", versionCode);
			
			jsonObject.put("appid", appid == null ? "" : appid);
			jsonObject.put("channel_id", channel_id == null ? "" : channel_id);
			jsonObject.put("channel_key", channel_key == null ? "" : channel_key);
			
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取渠道数据
	 * @param context
	 * @return
	 */
	public static String[] getChannelData(Context context) {
		String[] ss = null;
		try {
			String pkg = context.getPackageName();
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				String str = appInfo.metaData.getString("CHANNEL");
				if (!TextUtils.isEmpty(str)) {
					ss = str.split(";");
					for (int i = 0; i < ss.length; i++) {
						ss[i] = ss[i].split("=")[1];
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(ss == null)
			ss = new String[]{"", "", ""};

		return ss;
	}
	
	/**
	 * 同步版本信息
	 */
	public void setVersion() {
		
		AppActivity.dict_set_string("Version_sync", "versionCode", Game.versionCode + "");
		AppActivity.dict_set_string("Version_sync", "versionName", Game.versionName);
	}
	/**
	 * 更新新版本
	 * @param url
	 */
	public void updateVersion(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		Uri content_url = Uri.parse(url);   
		intent.setData(content_url);  
		// NEW_TASK lets the viewer start in its own task, independent of the activity that is
		// about to finish.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppActivity.mActivity.startActivity(intent);
		AppActivity.mActivity.finish();
	}
	

	/*
	 * 得到应用版本名
	 */
	public static String getVersionName(Activity activity) {
		String version = "";
		PackageManager manager = activity.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(),
					0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
			Log.i(LOG_TAG, "localInfo:" + e.toString());
		}
		return version;
	}

	/*
	 * 得到应用版本号
	 */
	public static int getVersionCode(Activity activity) {
		int versionCode = -1;
		PackageManager manager = activity.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(),
					0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = -1;
			Log.i(LOG_TAG, "localInfo:" + e.toString());
		}
		return versionCode;
	}

	// 得到deviceid
	public static String onGetDeviceId(Activity activity) {
		String deviceId = "";
		TelephonyManager telephonyManager;
		telephonyManager = (TelephonyManager) activity.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != telephonyManager) {
			deviceId = telephonyManager.getDeviceId();
			deviceId = null == deviceId ? "" : deviceId;
		}
		return deviceId;
	}

	/**
	 * Wraps the ID in a one-entry map keyed "deviceId" and serializes it with JsonUtil.
	 */
	public static String onGetDeviceId(Activity activity, boolean wwwFormat) {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("deviceId", onGetDeviceId(activity));
		JsonUtil jsonUtil = new JsonUtil(map);
		return jsonUtil.toString();
	}

	// 得到machineid
	public static String onGetMachineId(Activity activity) {
		String macAddress = "";
		WifiManager wifiManager = (WifiManager) Game.mActivity.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		if (null != wifiManager) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (null != wifiInfo) {
				macAddress = wifiInfo.getMacAddress();
			}
		}
		return macAddress;
	}

	/**
	 * Same single-entry JSON form as the device-ID overload, keyed "machineId".
	 */
	public static String onGetMachineId(Activity activity, boolean wwwFormat) {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("machineId", onGetMachineId(activity));
		JsonUtil jsonUtil = new JsonUtil(map);
		return jsonUtil.toString();
	}

	// 得到mac地址
	public static String getLocalMacAddress(Activity activity) { // 此方法使用WiFi条件下
		String macAddress = "";
		WifiManager wifiManager = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		if (null != wifiManager) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (null != wifiInfo) {
				macAddress = wifiInfo.getMacAddress();
				if (null != macAddress) {
					return macAddress;
				}
			}
		}
		return "";
	}
}
