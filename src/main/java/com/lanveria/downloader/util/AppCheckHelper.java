/*
 * Answers package queries from a Lua scripting layer: it checks whether an app is installed,
 * launches it, and reads version details of an installed package or of an APK file on disk. Each
 * Message-taking method parses the JSON string stored under the bundle key "data" and calls the
 * matching Context-taking helper. The two info queries put the result into a string map and send
 * it back as a Lua event on the Lua thread. Every exception is printed and swallowed, so when
 * parsing or lookup throws, no event is sent at all.
 */
package com.lanveria.downloader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppCheckHelper {

	/**
	 * 检查指定包的应用是否安装在当前设备上
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		// getPackageInfo throws NameNotFoundException for an unknown package instead of returning
		// null, so the catch is what produces false.
		try {
			PackageInfo pi = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			if (pi != null)
				installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
			e.printStackTrace();
		}
		return installed;
	}

	/**
	 * 外弹应用
	 */
	public static void startNewApp(Context context, Message msg) {
		try {
			String data = msg.getData().getString("data");
			JSONObject jData = new JSONObject(data);
			String appPacket = jData.getString("package_name");
			if (isAppInstalled(context, appPacket)) {
				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(appPacket);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取指定路径的Apk相关信息
	 */
	public static PackageInfo getUninstalledApkInfo(Context context,
			String apkPath) {
		return context.getPackageManager().getPackageArchiveInfo(
				apkPath, PackageManager.GET_ACTIVITIES);
	}

	/**
	 * 获取指定路径的Apk相关信息，供lua调用
	 */
	public static void getApkInfo(Context context, Message msg) {
		try {
			String data = msg.getData().getString("data");
			JSONObject jData = new JSONObject(data);
			String apkPath = jData.getString("apk_path");
			PackageInfo pi = getUninstalledApkInfo(context, apkPath);
			Map<String, String> map = new HashMap<String, String>();
			// Example: a readable APK with versionCode 12 gives package_exist "true",
			// package_version_code "12", plus version name and package name; an unreadable path
			// gives only package_exist "false".
			if (pi != null) {
				map.put("package_exist", "true");
				map.put("package_version_code", pi.versionCode + "");
				map.put("package_version_name", pi.versionName);
				map.put("package_name", pi.packageName);
			} else {
				map.put("package_exist", "false");
			}
			// ju is final so the anonymous Runnable can capture it; the event is sent later on the
			// Lua thread, not on the caller's thread.
			final JsonUtil ju = new JsonUtil(map);
			AppActivity.mActivity.runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					HandlerManager.getHandlerManager().luaCallEvent(
							"getUninstallApkInfo", ju.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null rather than throwing when the package is absent, which the Message overload
	 * turns into package_exist "false".
	 */
	public static PackageInfo getAppInfo(Context context, String appPacket) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(appPacket, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * 获取指定包名的应用已安装信息，供lua调用
	 */
	public static void getAppInfo(Context context, Message msg) {
		try {
			String data = msg.getData().getString("data");
			JSONObject jData = new JSONObject(data);
			String appPacket = jData.getString("package_name");
			PackageInfo pi = getAppInfo(context, appPacket);
			Map<String, String> map = new HashMap<String, String>();
			if (pi != null) {
				map.put("package_exist", "true");
				map.put("package_version_code", pi.versionCode + "");
				map.put("package_version_name", pi.versionName);
				map.put("package_name", pi.packageName);
			} else {
				map.put("package_exist", "false");
			}
			final JsonUtil ju = new JsonUtil(map);
			AppActivity.mActivity.runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					// Uses the same map layout as getApkInfo under a different event name, so Lua
					// can tell the two replies apart.
					HandlerManager.getHandlerManager().luaCallEvent(
							"getInstalledAppInfo", ju.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
