/*
 * Routes named commands from the Lua game layer to Android-side actions. startLuaCall reads a
 * command name from the shared Game dictionary under kluaCallEvent, and invokeMethod matches it
 * against a long chain of string comparisons, calling one handler per name. Most handlers either
 * forward a JSON parameter, fetched from HandlerManager by command name, to the game handler as a
 * Message with a numeric code, or compute a result directly and write it back into the dictionary
 * or through HandlerManager.luaCallEvent. The shared instance holds one piece of mutable state,
 * the current SMS observer, which the nested SmsObserver uses to pass a numeric code from the
 * newest inbox message back to Lua.
 */
package com.lanveria.engineqldt.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.lanveria.app.common.SDTools;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.app.file.FileUtil;
import com.lanveria.app.file.ZipUtil;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.entity.godsdk.GodSDKHelper;
import com.lanveria.entity.godsdk.GodSDKShareHelper;
import com.lanveria.entity.godsdk.GodSDKWechatHelper;
import com.lanveria.entity.godsdk.getui.GeTuiHelper;
import com.lanveria.entity.godsdk.thirdPartyLogin.ThirdPartyLoginHandler;
import com.lanveria.entity.videosdk.VideoSDKHelper;
import com.lanveria.made.APNUtil;
import com.lanveria.made.AppActivity;
import com.lanveria.patchupdate.ApkMerge;
import com.lanveria.patchupdate.PatchUpdateDir;
import com.lanveria.util.GZIPUtil;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.JsonValidator;
import com.lanveria.util.MD5Util;
import com.lanveria.util.NetworkUtil;
import com.lanveria.util.SDCardUtil;
import com.lanveria.util.ScreenShotUtil;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaCallManager {
	/**
	 * Used both as the dictionary table and as the field name under which Lua leaves the pending
	 * command name; getMetaData also writes its reply into this table.
	 */
	public static final String kluaCallEvent="LuaCallEvent";
	public static final String TAG_LOG = "LuaCallManager";
	/**
	 * Shared instance, created by the first getInstance call and returned unchanged afterwards.
	 */
	private static LuaCallManager luaCallManager;
	/**
	 * Observer currently registered for SMS changes, or null when none is active;
	 * registerSmsObserver replaces it and unRegisterSmsObserver clears it.
	 */
	private SmsObserver mSmsObserver = null;

	public static LuaCallManager getInstance ()
	{
		if (luaCallManager==null)
		{
			luaCallManager = new LuaCallManager();
		}

		return luaCallManager;
	}
	
	/**
	 * Returns "" without dispatching when no command is pending (null or empty); otherwise it
	 * dispatches the name and returns it, so the caller can tell whether anything ran.
	 */
	public String startLuaCall()
	{
		String methodStr = Game.dict_get_string(kluaCallEvent, kluaCallEvent);
		if (methodStr == null || methodStr.equals("")) {
			return "";
		}
		
		invokeMethod (methodStr);
		return methodStr;
	}
	
	/**
	 * Only the first matching branch runs and unknown names fall through silently; the return
	 * value is always "". Most branches use exact equals, but getGeTuiToken ignores case and the
	 * qqShareWebPage branch matches any name ending with that text.
	 */
	public String invokeMethod (String methodStr)
	{
		Log.i(TAG_LOG, TAG_LOG + " methodStr:" + methodStr);
		
		if (methodStr.equals("CloseStartScreen")) {
			CloseStartScreen();
		} else if (methodStr.equals("StartSystemTimer")) {
			StartSystemTimer();
		} else if (methodStr.equals("StopSystemTimer")) {
			StopSystemTimer();	
		} else if (methodStr.equals("getMachineId")){
			getMachineId();
		}else if (methodStr.equals("sendSmsByRegister")){
			sendSmsByRegister();
		}else if (methodStr.equals("sendSmsByGetNewPW")){
			sendSmsByGetNewPW();
		}else if (methodStr.equals("getPhoneInfo")){
			getPhoneInfo();
		}else if (methodStr.equals("DownloadImage")){
			DownloadImage();
		}else if (methodStr.equals("DownloadHeadImage")){
			DownloadHeadImage();
		}else if (methodStr.equals("UploadImage")){
			UploadImage();
		}else if (methodStr.equals("UploadHeadImage")){
			UploadHeadImage();
		}else if(methodStr.equals("preloadSound")) {
			preloadSound();
		}else if(methodStr.equals("GetNetworkAvailability")) {
			GetNetworkAvailability();
		}else if(methodStr.equals("GetNetworkActivity")) {
			GetNetworkActivity();
		}else if(methodStr.equals("ShowLoadingScene")) {
			ShowLoadingScene();
		}else if(methodStr.equals("HideLoadingScene")) {
			HideLoadingScene();
		}else if(methodStr.equals("ShowLoadingDialog")) {
			ShowLoadingDialog();
		}else if(methodStr.equals("HideLoadingDialog")) {
			HideLoadingDialog();
		}else if(methodStr.equals("ShowToast")) {
			ShowToast();
		}else if(methodStr.equals("unzipNewGames")){
			unzipNewGames();
		}else if(methodStr.equals("deleteUpdate")) {
			deleteUpdate();
		}else if(methodStr.equals("isSDCardAvailable")) {
			isSDCardAvailable();
		}else if (methodStr.equals("DeviceShake")) {
			DeviceShake();
		}else if (methodStr.equals("downloadFile")) {
			downloadFile();
		}else if (methodStr.equals("showDownloadFileDialog")) {
			showDownloadFileDialog();
		}else if (methodStr.equals("closeDownloadFileDialog")) {
			closeDownloadFileDialog();
		}else if (methodStr.equals("openSecrecy")) {
			openSecrecy();
		}else if (methodStr.equals("closeSecrecy")) {
			closeSecrecy();
		}else if (methodStr.equals("hideWebView")) {
			hideWebView();
		}else if (methodStr.equals("sendFeedbackInfo")) {
			sendFeedbackInfo();
		}else if (methodStr.equals("openHelp")) {
			openHelp();
		}else if (methodStr.equals("openFeedback")) {
			openFeedback();
		}else if (methodStr.equals("sendFeedbackResult")) {
			sendFeedbackResult();
		}else if (methodStr.equals("notifygetFeedback")) {
			notifygetFeedback();
		}else if (methodStr.equals("closeTicketResult")) {
			closeTicketResult();
		}else if (methodStr.equals("changeBrightness")) {
			changeBrightness();
		}else if (methodStr.equals("umengEvent")) {
			umengEvent();
		}else if (methodStr.equals("umengError")) {
			umengError();
		}else if (methodStr.equals("substringToLua")) {
			substringToLua();
		}else if (methodStr.equals("showTermsOfService")) {
			showTermsOfService();
		}else if (methodStr.equals("GetBatteryLevel")) {
			GetBatteryLevel();
		}else if (methodStr.equals("getMemory")) {
			getMemory();
		}else if (methodStr.equals("uploadDumpFile")) {
			uploadDumpFile();
		}else if (methodStr.equals("uploadLogFile")) {
			uploadLogFile();
		}else if (methodStr.equals("getNetworkType")) {
			getNetworkType();
		}else if (methodStr.equals("autoDial")) {
			autoDial();
		}else if (methodStr.equals("StartTelecomPay")) {
			StartTelecomPay();
		}else if (methodStr.equals("NewWebView")) {
			NewWebView();
		}else if (methodStr.equals("SetWebViewUrl")) {
			SetWebViewUrl();
		}else if (methodStr.equals("GoBackWebView")) {
			GoBackWebView();
		}else if (methodStr.equals("DelView")) {
			DelView();
		}else if (methodStr.equals("HideEmbedWebView")) {
			hideEmbedWebView();
		}else if (methodStr.equals("ShowEmbedWebView")) {
			showEmbedWebView();	
		}else if (methodStr.equals("getContacts")) {
			getContacts();	
		}else if (methodStr.equals("updateAPK")) {
			updateAPK();	
		}else if (methodStr.equals("installAPK")) {
			installAPK();	
		}else if (methodStr.equals("openWebPage")) {
			openWebPage();	
		}else if (methodStr.equals("MergeNewApk")) {
			MergeNewApk();	
		}else if (methodStr.equals("PatchUpdateDir")) {
			PatchUpdateDir();	
		}else if (methodStr.equals("PatchApkInstall")) {
			PatchApkInstall();	
		}else if (methodStr.equals("VerifyMD5")) {
			VerifyMD5();	
		}else if (methodStr.equals("initLocalInfoForLua")) {
			initLocalInfoForLua();	
		}else if (methodStr.equals("getLocalMacAddressForLua")) {
			getLocalMacAddressForLua();	
		}else if (methodStr.equals("getNetWorkTypeForLua")) {
			getNetWorkTypeForLua();	
		}else if (methodStr.equals("getNetWorkAvalible")) {
			getNetWorkAvalible();	
		}else if (methodStr.equals("startTongYiPay")) {
			startTongYiPay();	
		}else if (methodStr.equals("isCanReadFile")) {
			// The command name itself is passed as the parameter key, so the path is read from the
			// isCanReadFile table under isCanReadFile_parm; the same applies to isCanWriteFile
			// below.
			isCanReadFile(methodStr);	
		}else if (methodStr.equals("isCanWriteFile")) {
			isCanWriteFile(methodStr);	
		}else if (methodStr.equals("isWXAppSupportPaymentForLua")) {
			isWXAppSupportPaymentForLua();	
		}else if (methodStr.equals("weixinCheckSupportSendToFriendsCirCleForLua")) {
			weixinCheckSupportSendToFriendsCirCleForLua();	
		}else if (methodStr.equals("weixinSendText")) {
			weixinSendText();	
		}else if (methodStr.equals("weixinTakeScreenShotAndSendImage")) {
			weixinTakeScreenShotAndSendImage();	
		}else if (methodStr.equals("weixinSendWebPage")) {
			weixinSendWebPage();	
		}else if (methodStr.equals("weixinTakeScreenShotAndSendWebPage")) {
			weixinTakeScreenShotAndSendWebPage();	
		}else if (methodStr.equals("takeScreenShotAndSaveToLocal")) {
			takeScreenShotAndSaveToLocal();	
		}else if (methodStr.equals("registerSmsObserver")) {
			registerSmsObserver();	
		}else if (methodStr.equals("unRegisterSmsObserver")) {
			unRegisterSmsObserver();	
		}else if (methodStr.equals("getLocation")) {
			// 不做处理
		}else if (methodStr.equals("openBrowser")) {
			openBrowser();	
		}else if (methodStr.equals("getMetaData")) {
			getMetaData();	
		}else if (methodStr.equals("getSignalStrength")) {
			getSignalStrength();	
		}else if (methodStr.equals("chooseImage")) {
			chooseImage();	
		}else if (methodStr.equals("uploadFeedbackImage")) {
			uploadFeedbackImage();	
		}else if (methodStr.equals("syncUnBase64UngzipCheckJsonFormatForLua")) {
			syncUnBase64UngzipCheckJsonFormatForLua();	
		}else if (methodStr.equals("syncZipBase64CheckJsonFormatForLua")) {
			syncZipBase64CheckJsonFormatForLua();	
		}else if (methodStr.equals("createDirectory")) {
			createDirectory();	
		}else if (methodStr.equals("deleteDirectory")) {
			deleteDirectory();	
		}else if (methodStr.equals("clearDirectory")) {
			clearDirectory();	
		}else if (methodStr.equals("requestGodSDKPay")) {
			requestGodSDKPay();	
		}else if (methodStr.equals("getApkMd5")) {
			SystemInfo.getApkMd5();
		}else if (methodStr.equalsIgnoreCase("getGeTuiToken")) {
			GeTuiHelper.getCurrentGetuiClientIdForLua();
		}else if (methodStr.equals("getApkInstallTime")) {
			getApkInstallTime();
		}else if (methodStr.equals("videoLogin")) {
			videoLogin();
		}else if (methodStr.equals("videoLogout")) {
			videoLogout();
		}else if (methodStr.equals("videoOpenMicrophone")) {
			videoOpenMicrophone();
		}else if (methodStr.equals("videoCloseMicrophone")) {
			videoCloseMicrophone();
		}else if (methodStr.equals("videoSetAudioEnable")) {
			videoSetAudioEnable();
		}else if (methodStr.endsWith("qqShareWebPage")) {
			qqShareWebPage();
		}else if (methodStr.equals("requestThirdPartyLogin")) {
			requestThirdPartyLogin();
		}else if (methodStr.equals("isThirdPartySupportSwitchAccount")) {
			isThirdPartySupportSwitchAccount();
		}else if (methodStr.equals("requestThirdPartySwitchAccount")) {
			requestThirdPartySwitchAccount();
		}else if (methodStr.equals("isThirdPartySupportLogout")) {
			isThirdPartySupportLogout();
		}else if (methodStr.equals("requestThirdPartyLogout")) {
			requestThirdPartyLogout();
		}else if (methodStr.equals("checkJsonValid")) {
			checkJsonValid();
		}
		
		return "";
	}
	//CloseStartScreen
	protected void CloseStartScreen() {
		// Sends a bare message with code 3 and no bundle, so the game handler gets no parameters
		// or callback name.
		Message message = new Message();
		message.what = 3;
		Game.getGameHandler().sendMessage(message);
	}
	
	//StartSystemTimer
	protected void StartSystemTimer() {
		// Timer id defaults to 1000 and interval to 1 when Lua has not set them; StopSystemTimer
		// reads the same id key, so both must agree for the stop to clear this timer.
		Game.SetTimeout(Game.dict_get_int("SystemTimer", "Id", 1000), Game.dict_get_int("SystemTimer", "Time", 1));
	}
	
	//StopSystemTimer
	protected void StopSystemTimer() {
		Game.ClearTimeout(Game.dict_get_int("SystemTimer", "Id", 1000));
	}
	
	//openHelp
	protected void openHelp() {
		// Like the other one-line wrappers, this forwards the command's JSON parameter through
		// sendMessage; the numeric code alone selects the game handler's branch.
		sendMessage("openHelp", 1117);
	}
	
	//openSecrecy
	protected void openSecrecy() {
		sendMessage("openSecrecy", 1115);
	}
	
	///closeSecrecy
	protected void closeSecrecy() {
		sendMessage("closeSecrecy", 1116);
	}
	
	//hideWebView
	protected void hideWebView() {
		sendMessage("hideWebView", 2000);
	}
	
	//sendFeedbackInfo
	protected void sendFeedbackInfo() {
		sendMessage("sendFeedbackInfo", 1223);
	}
	
	//openFeedback
	protected void openFeedback() {
		sendMessage("openFeedback", 1200);
	}
	
	//sendFeedbackResult
	protected void sendFeedbackResult() {
		sendMessage("sendFeedbackResult", 1213);
	}
	
	//notifygetFeedback
	protected void notifygetFeedback() {
		sendMessage("notifygetFeedback", 1201);
	}
	
	//showTermsOfService
	protected void showTermsOfService() {
		sendMessage("showTermsOfService", 1212);
	}
	
	//closeTicketResult
	protected void closeTicketResult() {
		sendMessage("closeTicketResult", 1216);
	}

	//umengError
	protected void umengError() {
		sendMessage("umengError", 1217);
	}
	
	//umengEvent
	protected void umengEvent() {
		sendMessage("umengEvent", 1211);
	}
	
	//changeBrightness
	protected void changeBrightness() {
		sendMessage("changeBrightness", 1202);
	}

	//检查json有效性
	protected void checkJsonValid(){
		// Stores the validator's integer result under jsonValid/valid for Lua to read after this
		// call returns.
		String json_data = Game.dict_get_string("jsonValid", "json_data");
		JsonValidator valid = JsonValidator.instance();
		AppActivity.dict_set_int("jsonValid","valid", valid.validate(json_data));
	}
	
	//DownloadImage
	protected void DownloadImage() {
		sendMessage("DownloadImage", 811);
	}
	
	//DownloadHeadImage
	protected void DownloadHeadImage() {
		sendMessage("DownloadHeadImage", 812);
	}
	
	//UploadImage
	protected void UploadImage() {
		// Uses the keyed overload, so only these four keys are gathered from the parameter and the
		// bundle carries no callLuaEvent name.
		String [] key = new String[] {"mid", "token", "Api", "Url"};
		sendMessage("UploadImage", 810,key);
	}
	
	//UploadHeadImage
	protected void UploadHeadImage() {
		// Code 813 makes sendMessage look for an upLoadFileCallBack field that can replace the
		// upload callback name.
		sendMessage("UploadHeadImage", 813);
	}
	
	//preloadSound
	protected void preloadSound() {
		sendMessage("preloadSound", 1010);
	}
	
	//GetNetworkAvailability
	protected void GetNetworkAvailability() {
		// Network queries go straight to HandlerManager.handler with empty arguments instead of
		// posting a Message to the game handler.
		HandlerManager.getHandlerManager().handler(512, "", "");
	}

	//GetNetworkActivity
	protected void GetNetworkActivity() {
		HandlerManager.getHandlerManager().handler(513, "", "");
	}
	
	//ShowLoadingScene
	protected void ShowLoadingScene() {
		sendMessage("ShowLoadingScene", 515);
	}

	//HideLoadingScene
	protected void HideLoadingScene() {
		sendMessage("HideLoadingScene", 516);
	}
	
	//ShowLoadingDialog
	protected void ShowLoadingDialog() {
		sendMessage("ShowLoadingDialog", 1241);
	}

	//HideLoadingDialog
	protected void HideLoadingDialog() {
		sendMessage("HideLoadingDialog", 1242);
	}
	
	//ShowToast
	protected void ShowToast() {
		sendMessage("ShowToast", 1243);
	}
	
	//unzipNewGames
	protected void unzipNewGames() {	
		// Unpacks every archive in the asset folder "games" into the app's internal files
		// directory. File names that unzip successfully are joined with ';', for example
		// "a.zip;b.zip;". Any failure, whether listing, opening or unzipping, clears flag, and the
		// toast is then shown once after the loop.
		AssetManager am=Game.mActivity.getAssets();	
		StringBuilder successZip=new StringBuilder();
		String path=Game.mActivity.getApplication().getFilesDir().toString()+"/";
		boolean flag=true;	
		ZipUtil zip=new ZipUtil();
		try {
			//获取扩展文件夹下的所有文件名
			String []files=am.list("games");
			for(String file : files){
				try {
					//通过压缩文件名直接获取文件输入流
					InputStream inputStream=am.open("games/"+file);
								
					// A false return counts as a failure just like an exception, but the loop
					// continues with the remaining archives.
					if(zip.Unzip(inputStream, path)){
						successZip.append(file);
						successZip.append(";");
						}else{
							flag=false;
							}			

					} catch (Exception e) {
					flag=false;
					e.printStackTrace();
					}			
				}
			} catch (Exception e) {
				flag=false;
				e.printStackTrace();
			}
		
		if(!flag){
			try {
				// Writes the toast JSON (msg text plus long = 1) into ShowToast_parm and then
				// calls ShowToast, the same route Lua uses to request a toast.
				JSONObject job=new JSONObject();				
				job.put("msg","数据加载失败，请确认手机内存是否充足~");				
				job.put("long",1);
				Game.dict_set_string("ShowToast", "ShowToast_parm", job.toString());
				ShowToast();
				
			} catch (Exception e) {
				e.printStackTrace();
			}			
			
		}		
		Log.v(TAG_LOG, "successZip:"+successZip.toString());
	}
	
	//deleteUpdate
	protected void deleteUpdate() {
		// Deletion runs on a new thread so the caller is not blocked while a large directory is
		// removed. Errors are only printed and nothing is reported back to Lua. The target is
		// "<external storage>/.<package name>/update".
		new Thread(new Runnable() { 
			@Override
			public void run() {
				try{
					String cachePath = Environment.getExternalStorageDirectory().getPath() + "/." + Game.mActivity.getPackageName() + "/update";
					File file=new File(cachePath);   
					FileUtil.deleteDirectory(file);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return;
	}
	
	//sendSmsByRegister
	protected void sendSmsByRegister() {
		sendMessage("sendSmsByRegister", 520);
	}
	
	//sendSmsByGetNewPW
	protected void sendSmsByGetNewPW() {
		HandlerManager.getHandlerManager().handler(521, "", "");
	}
	
	protected void getPhoneInfo() {
		// Overwrites systemInfo/phoneInfo with the string that SystemInfo.LocalInfo builds for
		// this activity.
		Game.dict_set_string("systemInfo", "phoneInfo", SystemInfo.LocalInfo(Game.mActivity));
	}
	
	protected void getMachineId() {
		HandlerManager.getHandlerManager().handler(519, "", "");
	}
	
	//isSDCardAvailable
	protected void isSDCardAvailable() {
		// 1 when external storage is writable, otherwise 0. The value is written before the Lua
		// function isSDCardAvailable is called, so it is already in place when Lua reads it.
		int isAvailable = SDTools.isExternalStorageWriteable() ? 1 : 0;
		AppActivity.dict_set_int("sdCardAvailableResult", "isAvailable", isAvailable);
		AppActivity.call_lua("isSDCardAvailable");
	}
	
	protected void DeviceShake() {
		HandlerManager.getHandlerManager().handler(1112, "", "");
	}
	
	//downloadFile
	protected void downloadFile() {
		Log.i("getVersion", "downloadFile start ... ");
		sendMessage("downloadFile", 1218);
	}
	
	//showDownloadFileDialog
	protected void showDownloadFileDialog() {
		// Builds its own message with the tips string under "tips" instead of using sendMessage,
		// so the bundle has no callLuaEvent or data entries.
		String tips = Game.dict_get_string("showDownloadFileDialog", "tips");
		Message message = new Message();
		Bundle bundle=new Bundle();
		bundle.putString("tips", tips);
		message.what = 1221;
		message.setData(bundle);
		Game.getGameHandler().sendMessage(message);
	}
	
	//closeDownloadFileDialog
	protected void closeDownloadFileDialog() {
		Message message = new Message();
		message.what = 1222;
		Game.getGameHandler().sendMessage(message);
	}
	
	
	//substringToLua
	protected void substringToLua() {
		// The parameter must carry lua_str and lua_str_len; a missing key or bad JSON throws, and
		// then nothing is written. Example: "abcdef" with length 4 stores "abcd" and flag 0, while
		// length 10 stores the whole string and flag 1.
		String json = HandlerManager.getHandlerManager().getParam("substringToLua");
		try {
			JSONObject job = new JSONObject(json);
			String luaStr = job.getString("lua_str");
			int len = job.getInt("lua_str_len");
			String result = truncateString(luaStr, len);
			int is_interrupt = (len >= luaStr.length()) ? 1 :0;// 1完整或正常中断  0非完整

			Game.dict_set_string("substringToLua", "substringToLua_result", result);
			Game.dict_set_int("substringToLua", "substringToLua_result_len", is_interrupt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void GetBatteryLevel() {
		HandlerManager.getHandlerManager().handler(523, "", "");
	}
	
	protected void getMemory() {
		HandlerManager.getHandlerManager().handler(524, "", "");
	}
		
	//uploadDumpFile
	protected void uploadDumpFile() {
		// The URL from the parameter is passed as the handler's first argument; uploadLogFile does
		// the same with its own code.
		String url = HandlerManager.getHandlerManager().getParam("uploadDumpFile");
		HandlerManager.getHandlerManager().handler(1224, url, "");
	}
	
	//uploadLogFile
	protected void uploadLogFile() {
		String url = HandlerManager.getHandlerManager().getParam("uploadLogFile");
		HandlerManager.getHandlerManager().handler(1248, url, "");
	}
	
	//getNetworkType
	protected void getNetworkType() {
		// Stores the integer computed by NetworkUtil under networkType/type; getNetWorkAvalible
		// writes availability into the same table under another key.
		AppActivity.dict_set_int("networkType", "type",NetworkUtil.getNetworkType(Game.mActivity));
	}
	
	protected void autoDial() {
		sendMessage("autoDial", 1226);
	}
	
	//StartTelecomPay
	protected void StartTelecomPay(){
		// Copies json_data into the IAPPayInfo_parm entry and then forwards under the command name
		// IAPPayInfo. Each Start*Pay method below repeats this and differs only in the message
		// code.
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo" + "_parm", Game.dict_get_string("IAPPayInfo","json_data"));
		sendMessage("IAPPayInfo", 713);
	}
	
	//StartUnionPay
	protected void StartUnionPay(){
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo" + "_parm", Game.dict_get_string("IAPPayInfo","json_data"));
		sendMessage("IAPPayInfo", 715);
	}
	
	//StartMobilePay
	protected void StartMobilePay(){
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo" + "_parm", Game.dict_get_string("IAPPayInfo","json_data"));
		sendMessage("IAPPayInfo", 710);
	}
	
	//StartHuaFuBaoPay
	protected void StartHuaFuBaoPay(){
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo" + "_parm", Game.dict_get_string("IAPPayInfo","json_data"));
		sendMessage("IAPPayInfo", 718);
	}
	
	//StartQianChiPay
	protected void StartQianChiPay(){
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo" + "_parm", Game.dict_get_string("IAPPayInfo","json_data"));
		sendMessage("IAPPayInfo", 717);
	}
	
	//StartYiBaoPay
	protected void StartYiBaoPay(){
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo" + "_parm", Game.dict_get_string("IAPPayInfo","json_data"));
		sendMessage("IAPPayInfo", 716);
	}
	
	//StartWoPay
	protected void StartWoPay(){
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo" + "_parm", Game.dict_get_string("IAPPayInfo","json_data"));
		sendMessage("IAPPayInfo", 712);
	}
	
	//StartHuaJianPay
	protected void StartHuaJianPay(){
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo" + "_parm", Game.dict_get_string("IAPPayInfo","json_data"));
		sendMessage("IAPPayInfo", 711);
	}
	
	//StartAlixPay
	protected void StartAlixPay(){
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo" + "_parm", Game.dict_get_string("IAPPayInfo","json_data"));
		sendMessage("IAPPayInfo", 714);
	}
	
	//NewWebView
	public void NewWebView(){
		sendMessage("NewWebView", 1203);
	}
	
	//SetWebViewUrl
	public void SetWebViewUrl(){
		sendMessage("SetWebViewUrl", 1204);
	}
	
	//GoBackWebView
	public void GoBackWebView(){
		// The command name differs from the method name, so the parameter is looked up and
		// callLuaEvent is reported as GoBackWebViewUrl.
		sendMessage("GoBackWebViewUrl", 1205);
	}

	//DelView
	public void DelView(){
		// The parameter and callback name use DelWebView, not DelView.
		sendMessage("DelWebView", 1206);
	}
	
	//HideEmbedWebView
	public void hideEmbedWebView() {
		sendMessage("HideEmbedWebView", 1261);
	}
	
	//ShowEmbedWebView
	public void showEmbedWebView() {
		sendMessage("ShowEmbedWebView", 1262);
	}
	
	//getContacts
	protected void getContacts(){
		// Passes the literal "getContacts" as the handler's first argument rather than a parameter
		// read from Lua.
		HandlerManager.getHandlerManager().handler(1227, "getContacts", "");
	}
  
	//updateAPK
	public void updateAPK()
	{
		sendMessage("updateAPK", 1207);
	}
	//installAPK
	public void installAPK()
	{
		sendMessage("installAPK", 1208);
	}

	//openWebPage
	protected void openWebPage()
	{		
		sendMessage("openWebPage", 1228);
	}
	
	//MergeNewApk
	protected void MergeNewApk()
	{
		// A fresh ApkMerge is created on each call and its execute is started; nothing here waits
		// for or reports the outcome.
		ApkMerge merge = new ApkMerge();
		merge.execute();
	}
	
	//PatchUpdateDir
	protected void PatchUpdateDir()
	{
		PatchUpdateDir.createDir();
	}
	
	//PatchApkInstall
	protected void PatchApkInstall()
	{
		// The APK path is read from patchUpdate/newApkPath and sent in the bundle under the same
		// key with code 1240.
		String apkPath = Game.dict_get_string("patchUpdate", "newApkPath");
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("newApkPath", apkPath);
		message.what = 1240;
		message.setData(bundle);
		Game.getGameHandler().sendMessage(message);
	}
	
	//VerifyMD5
	protected void VerifyMD5()
	{
		MD5Util.startVerify();
	}
	
	/**
	 * Returns the string unchanged when max is at least its length; otherwise it builds the first
	 * max characters. Both branches of the inner test append the same character, so ("hello", 3)
	 * gives "hel", and a max of zero or below gives "".
	 */
	protected static String truncateString(String nameString, int max) {
		// 超出长度时截取前 max 个字符
		if (max < nameString.length()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0, count = 0; count < max; i++, count++) {
				if ((nameString.charAt(i) < 255 && nameString.charAt(i) > 0) || Character.isDigit(nameString.charAt(i))) {
					sb.append(nameString.charAt(i));
				} else {
					sb.append(nameString.charAt(i));
				}
			}
			return sb.toString();
		} else {
			return nameString;
		}
	}
	
	/**
	 * Opens the url field in an external viewer. Empty urls, bad JSON or a missing field are
	 * skipped, with exceptions only printed. NEW_TASK is needed because the activity is started
	 * from the application context, not from an activity.
	 */
	public void openBrowser() {
		String json = HandlerManager.getHandlerManager().getParam("openBrowser");
		try {
			Log.v(TAG_LOG, "openBrowser() param:" + json);
			JSONObject jsonObject = new JSONObject(json);
			String url = jsonObject.getString("url");
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);  
                Game.mActivity.getApplicationContext().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//syncUnBase64UngzipCheckJsonFormatForLua
	public void syncUnBase64UngzipCheckJsonFormatForLua() {
		// Base64-decodes content and gunzips it. flag becomes 1 only if the result parses as a
		// JSON object or array. If it does not parse and is empty, the decoded text is returned
		// instead. Any earlier failure leaves result as the raw parameter JSON and flag 0. The
		// finally block always reports back to Lua under the command name.
		String json = HandlerManager.getHandlerManager().getParam("syncUnBase64UngzipCheckJsonFormatForLua");
		
		String result = json;
		int flag = 0;
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String content = jsonObject.getString("content");
			// ISO-8859-1 maps each byte to exactly one char, so the decoded gzip bytes survive the
			// conversion to a String.
			String srcCharset = jsonObject.optString("srcCharset", "ISO-8859-1");
			String outCharset = jsonObject.optString("outCharset", "utf-8");
			String decodeStr = new String(Base64.decode(content, Base64.DEFAULT), srcCharset);
			result = GZIPUtil.unzipString(decodeStr, srcCharset, outCharset);
			try {
				new JSONObject(result);
				flag = 1;
			} catch (JSONException ex1) {
				try {
					new JSONArray(result);
					flag = 1;
				} catch (JSONException ex2) {
					flag = 0;
					if (TextUtils.isEmpty(result)) {
						result = decodeStr;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			retMap.put("flag", flag);
			retMap.put("result", result);
			HandlerManager.getHandlerManager().luaCallEvent("syncUnBase64UngzipCheckJsonFormatForLua",
					new JsonUtil(retMap).toString());
		}
	}
	
	//syncZipBase64CheckJsonFormatForLua
	public void syncZipBase64CheckJsonFormatForLua() {
		// Gzips content and Base64-encodes the bytes into a string using outCharset; no JSON
		// parsing happens here. On any failure result stays the raw parameter JSON and flag stays
		// 0. Either way the finally block sends the reply to Lua.
		Log.i("===========DevLog====================", TAG_LOG + " syncZipBase64CheckJsonFormatForLua");
		String json = HandlerManager.getHandlerManager().getParam("syncZipBase64CheckJsonFormatForLua");
		
		String result = json;
		int flag = 0;
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			Log.i("===========DevLog====================", TAG_LOG + " syncZipBase64CheckJsonFormatForLua trytrytrytry");
			JSONObject jsonObject = new JSONObject(json);
			String content = jsonObject.getString("content");
			String srcCharset = jsonObject.optString("srcCharset", "utf-8");
			String outCharset = jsonObject.optString("outCharset", "ISO-8859-1");
			byte[] zipBytes = GZIPUtil.zipString(content, srcCharset, outCharset);
			result = new String(Base64.encode(zipBytes, Base64.DEFAULT), outCharset);
			flag = 1;
			Log.i("===========DevLog====================", TAG_LOG + " syncZipBase64CheckJsonFormatForLua trytrytrytrytry result result");
		} catch (Exception e) {
			Log.i("===========DevLog====================", TAG_LOG + " syncZipBase64CheckJsonFormatForLua Exception e Exception eException eException eException e");
		} finally {
			Log.i("===========DevLog====================", TAG_LOG + " syncZipBase64CheckJsonFormatForLua finallyfinallyfinallyfinally");
			retMap.put("flag", flag);
			retMap.put("result", result);
			HandlerManager.getHandlerManager().luaCallEvent("syncZipBase64CheckJsonFormatForLua",
					new JsonUtil(retMap).toString());
		}
	}
	
	//createDirectory
	public void createDirectory() {
		// flag starts at 1 and only an exception turns it to 0, so the reply reports only whether
		// the call threw. The finally block sends it even when parsing fails.
		String json = HandlerManager.getHandlerManager().getParam("createDirectory");
		int flag = 1;
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String dir = jsonObject.getString("path");
			
			SDCardUtil.createDirectoryIfNotExist(dir);
		} catch (Exception e) {
			flag = 0;
		} finally {
			retMap.put("flag", flag);
			Log.i("===========DevLog====================", TAG_LOG + " createDirectory result_flag = " + flag);
			HandlerManager.getHandlerManager().luaCallEvent("createDirectory",
					new JsonUtil(retMap).toString());
		}
	}
	
	//deleteDirectory
	public void deleteDirectory() {
		// Same reporting rule as createDirectory: 1 unless parsing or deletion throws.
		String json = HandlerManager.getHandlerManager().getParam("deleteDirectory");
		int flag = 1;
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String dir = jsonObject.getString("path");

			SDCardUtil.deleteDirectory(dir);
		} catch (Exception e) {
			flag = 0;
		} finally {
			retMap.put("flag", flag);
			Log.i("===========DevLog====================", TAG_LOG + " deleteDirectory result_flag = " + flag);
			HandlerManager.getHandlerManager().luaCallEvent("deleteDirectory",
					new JsonUtil(retMap).toString());
		}
	}
	
	//clearDirectory
	public void clearDirectory() {
		// Unlike create and delete, flag starts at 0 and becomes 1 only when clearDirectory
		// returns true, so a false return and an exception look the same to Lua.
		String json = HandlerManager.getHandlerManager().getParam("clearDirectory");
		int flag = 0;
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String dir = jsonObject.getString("path");

			if (SDCardUtil.clearDirectory(dir)) {
				flag = 1;
			}
		} catch (Exception e) {
			
		} finally {
			retMap.put("flag", flag);
			Log.i("===========DevLog====================", TAG_LOG + " clearDirectory result_flag = " + flag);
			HandlerManager.getHandlerManager().luaCallEvent("clearDirectory",
					new JsonUtil(retMap).toString());
		}
	}
	
	//startTongYiPay
	protected void startTongYiPay(){
		sendMessage("startTongYiPay", 720);
	}
	
	//isCanReadFile
	public void isCanReadFile(String sParmKey) {
		// Writes 1 or 0 into the LuaEventCall table under the key that was passed in.
		String sParmValue = Game.dict_get_string(sParmKey, sParmKey+"_parm");
		boolean isCanRead = FileUtil.isCanReadFile(sParmValue);
		Game.dict_set_int("LuaEventCall", sParmKey, isCanRead ? 1 : 0);
	}
	
	//isCanWriteFile
	public void isCanWriteFile(String sParmKey) {
		String sParmValue = Game.dict_get_string(sParmKey, sParmKey+"_parm");
		boolean isCanWrite = FileUtil.isCanWriteFile(sParmValue);
		Game.dict_set_int("LuaEventCall", sParmKey, isCanWrite ? 1 : 0);
	}
	
	//是否支持微信支付
	public void isWXAppSupportPaymentForLua() {
		GodSDKWechatHelper.isWXAppSupportPaymentForLua();
	}
	
	//是否支持分享到朋友圈
	public void weixinCheckSupportSendToFriendsCirCleForLua() {
		GodSDKWechatHelper.isSupportSendToFriendsCircleForLua();
	}
	
	//分享文字至微信
	public void weixinSendText() {
		// The parameter is read on the calling thread, and the share call is posted to the game
		// handler so that it runs on that handler's thread.
		final String jsonStr = HandlerManager.getHandlerManager().getParam("weixinSendText");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				GodSDKWechatHelper.sendTextForLua(jsonStr);
			}
		});
	}
	
	//分享截图至微信
	public void weixinTakeScreenShotAndSendImage() {
		final String jsonStr = HandlerManager.getHandlerManager().getParam("weixinTakeScreenShotAndSendImage");
		try {
			// Captures the GL frame at the activity's full size and scales it down to fit within
			// 1280x720. Lua gets takeScreenShotCallback with flag 1 before the share is posted.
			// Any exception is swallowed, so Lua receives no callback when the capture fails.
			Bitmap bitmap = ScreenShotUtil.saveGLPixels(0, 0, Game.mActivity.mWidth, Game.mActivity.mHeight, Bitmap.Config.ARGB_8888);
			final Bitmap screenShotSample = ScreenShotUtil.compress(bitmap, 1280, 720);
			Map<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("flag", 1);
			
			HandlerManager.getHandlerManager().luaCallEvent("takeScreenShotCallback",
					new JsonUtil(retMap).toString());
			
			Game.getGameHandler().post(new Runnable() {
				
				@Override
				public void run() {
					GodSDKWechatHelper.takeScreenShotAndSendImageForLua(jsonStr, screenShotSample);
				}
			});
		} catch (Exception e) {
			
		}
	}
	
	//分享链接至微信
	public void weixinSendWebPage() {
		final String jsonStr = HandlerManager.getHandlerManager().getParam("weixinSendWebPage");
		
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				GodSDKWechatHelper.sendWebPageForLua(jsonStr);
			}
		});
	}
	
	//截屏后分享链接至微信
	public void weixinTakeScreenShotAndSendWebPage() {
		try {
			final String jsonStr = HandlerManager.getHandlerManager().getParam("weixinTakeScreenShotAndSendWebPage");
			// This capture uses RGB_565 and is passed to the share without the compress step used
			// for image sharing.
			final Bitmap screenShot = ScreenShotUtil.saveGLPixels(0, 0, Game.mActivity.mWidth, Game.mActivity.mHeight,
					Bitmap.Config.RGB_565);
			Map<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("flag", 1);
			
			HandlerManager.getHandlerManager().luaCallEvent("takeScreenShotCallback",
					new JsonUtil(retMap).toString());
			
			Game.getGameHandler().post(new Runnable() {
				
				@Override
				public void run() {
					GodSDKWechatHelper.takeScreenShotAndSendWebPageForLua(jsonStr, screenShot);
				}
			});
		} catch (Exception e) {
		}
	}
	
	//takeScreenShotAndSaveToLocal
	public void takeScreenShotAndSaveToLocal() {
		try {
			final String jsonStr = HandlerManager.getHandlerManager().getParam("takeScreenShotAndSaveToLocal");
			// The capture and callback happen on the calling thread. Saving to the gallery runs on
			// a new thread, which recycles the bitmap in finally whether the insert succeeds or
			// the title/desc JSON is invalid.
			final Bitmap screenShot = ScreenShotUtil.saveGLPixels(0, 0, Game.mActivity.mWidth, Game.mActivity.mHeight,
					Bitmap.Config.ARGB_8888);
			Map<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("flag", 1);
			
			HandlerManager.getHandlerManager().luaCallEvent("takeScreenShotCallback",
					new JsonUtil(retMap).toString());
			new Thread(){

				@Override
				public void run() {
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						String title = jsonObject.getString("title");
						String desc = jsonObject.getString("desc");
						MediaStore.Images.Media.insertImage(Game.mActivity.getContentResolver(), screenShot, title, desc);
					} catch (JSONException e) {
						
					} finally {
						if (screenShot != null) {
							screenShot.recycle();
						}
					}
				}
				
			}.start();
		} catch (Exception e) {
		}
	}
	
	//registerSmsObserver
	public void registerSmsObserver() {
		// Unregistering first keeps at most one observer registered at a time.
		unRegisterSmsObserver();
		mSmsObserver = new SmsObserver(Game.mActivity);
		mSmsObserver.register();
	}
	
	//unRegisterSmsObserver
	public void unRegisterSmsObserver() {
		if (mSmsObserver != null) {
			mSmsObserver.unregister();
			mSmsObserver = null;
		}
	}
	
	public void getLocalMacAddressForLua() {
		SystemInfo.getLocalMacAddressForLua(Game.mActivity);
	}
	
	public void initLocalInfoForLua() {
		SystemInfo.initLocalInfoForLua(Game.mActivity);
	}
	
	public void getNetWorkTypeForLua() {
		SystemInfo.getNetWorkTypeForLua(Game.mActivity);
	}
	
	public void getNetWorkAvalible() {
		// Reported as available (1) only when both APNUtil checks are true.
		boolean isActiveNetworkAvailable = APNUtil.isActiveNetworkAvailable(Game.mActivity);
		boolean isNetworkAvailable = APNUtil.isNetworkAvailable(Game.mActivity);
		boolean isAvailable = isActiveNetworkAvailable && isNetworkAvailable;
		
		Game.dict_set_int("networkType", "avalible", isAvailable ? 1 : 0);
	}
	
	public void getMetaData() {
	    // Reads the UMENG_APPKEY meta-data entry from the app's manifest and stores it under
	    // kluaCallEvent/getMetaData, with "" standing in when the entry is absent.
	    ApplicationInfo appInfo = null;
	    Application app = Game.mActivity.getApplication();
	    PackageManager pm = app.getPackageManager();
	    try {
	    	appInfo = pm.getApplicationInfo(Game.mActivity.getPackageName(), PackageManager.GET_META_DATA);
	    } catch (PackageManager.NameNotFoundException e) {}
	    String umengKey = appInfo.metaData.getString("UMENG_APPKEY");
	    if (umengKey == null) {
	        umengKey = "";
	    }
	    Game.dict_set_string(kluaCallEvent, "getMetaData", umengKey);
	}
	
	public void getSignalStrength() {
		HandlerManager.getHandlerManager().handler(1245, "", "");
	}
	
	private void chooseImage() {
		sendMessage("chooseImage", 1246);
	}
	
	private void uploadFeedbackImage() {
		sendMessage("uploadFeedbackImage", 1247);
	}
	
	private void getApkInstallTime() {
		SystemInfo.getApkInstallTime();
	}

	/**
	 * 调用第三方登录
	 */
	private void requestThirdPartyLogin() {
		ThirdPartyLoginHandler.getInstance().requestThirdPartyLogin();
	}

	/*
	是否支持切换账号
	 */
	private void isThirdPartySupportSwitchAccount(){
		ThirdPartyLoginHandler.getInstance().isThirdPartySupportSwitchAccount();
	}

	private void requestThirdPartySwitchAccount(){
		ThirdPartyLoginHandler.getInstance().requestThirdPartySwitchAccount();
	}

	private void isThirdPartySupportLogout(){
		ThirdPartyLoginHandler.getInstance().isThirdPartySupportLogout();
	}

	private void requestThirdPartyLogout(){
		ThirdPartyLoginHandler.getInstance().requestThirdPartyLogout();
	}
	
	//videoLogin
	private void videoLogin() {
		// Values are read on the calling thread with defaults of 0, except audio_enable which
		// defaults to 1. The two flags count as true only when they equal 1.
		final int app_id = Game.dict_get_int("lanveria_videosdk", "app_id", 0);
		final int user_id = Game.dict_get_int("lanveria_videosdk", "user_id", 0);
		final int room_id = Game.dict_get_int("lanveria_videosdk", "room_id", 0);
		final int audio_enable = Game.dict_get_int("lanveria_videosdk", "audio_enable", 1);

		final int support_2g = Game.dict_get_int("lanveria_videosdk", "support_2g", 0);
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				VideoSDKHelper.getInstance().login(app_id, user_id, room_id, audio_enable == 1, support_2g == 1);
			}
		});
	}
	
	//videoLogout
	private void videoLogout() {
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				VideoSDKHelper.getInstance().logout();
			}
		});
	}
	//videoOpenMicrophone
	private void videoOpenMicrophone() {
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				VideoSDKHelper.getInstance().openMicrophone();
			}
		});
	}
	
	//videoCloseMicrophone
	private void videoCloseMicrophone() {
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				VideoSDKHelper.getInstance().closeMicrophone();
			}
		});
	}
	
	//videoSetAudioEnable
	private void videoSetAudioEnable() {
		// Lua must set audio_enable before this call; a missing value is treated as 1, which
		// enables audio.
		final int audio_enable = Game.dict_get_int("lanveria_videosdk", "audio_enable", 1);
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				VideoSDKHelper.getInstance().setAudioEnable(audio_enable == 1);
			}
		});
	}
	
	//qqShareWebPage
	private void qqShareWebPage() {
		final String jsonStr = HandlerManager.getHandlerManager().getParam("qqShareWebPage");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				GodSDKShareHelper.getInstance().qqShareWebPage(jsonStr);
			}
		});
	}
	
	//callSpecialMethod
	private void callSpecialMethod() {
		// Reads the parameter string now and posts the call to the game handler, the same pattern
		// as the other SDK wrappers.
		final String params = Game.dict_get_string("lanveria_godsdk", "special_method");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				GodSDKHelper.getInstance().callSpecialMethod(params);
			}
		});
	}
	
	//requestGodSDKPay
	private void requestGodSDKPay() {
		// Both the pay parameters and the pay mode are read before posting, so later dictionary
		// changes do not affect this request.
		final String payParams = Game.dict_get_string("lanveria_godsdk", "pay_params");
		final String pmode = Game.dict_get_string("lanveria_godsdk", "pay_pmode");
		Game.getGameHandler().post(new Runnable() {
			
			@Override
			public void run() {
				GodSDKHelper.getInstance().requestGodSDKPay(payParams, pmode);
			}
		});
	}
	
	/**
	 * Sends the command name as callLuaEvent and its JSON parameter as data. For code 813, a
	 * non-empty upLoadFileCallBack replaces the static HandlerManager.kUploadHeadImage, which
	 * stays in effect for later uploads. Bad JSON is printed and the message is still sent.
	 */
	protected void sendMessage(String message,int type) {
		String jsonParm = HandlerManager.getHandlerManager().getParam(message);
		Message messagetype = new Message();
		Bundle bundle=new Bundle();
		bundle.putString("callLuaEvent", message);
		bundle.putString("data", jsonParm);
		
		// 上传头像时可由参数指定回调名
		if(813 == type) {
			try {
				JSONObject jsonobj = new JSONObject(jsonParm);	
				String luaCallBackFun = jsonobj.getString("upLoadFileCallBack");	
				if (!TextUtils.isEmpty(luaCallBackFun)) {
					HandlerManager.kUploadHeadImage = luaCallBackFun;
				}
				Log.d("dev.user", "HandlerManager.kUploadHeadImage="+HandlerManager.kUploadHeadImage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		messagetype.what = type;
		messagetype.setData(bundle);
		Game.getGameHandler().sendMessage(messagetype);
	}
	
	/**
	 * Parameters are gathered only for the given keys, and the bundle carries no callLuaEvent
	 * name.
	 */
	protected void sendMessage(String message,int type,String[] key) {
		String jsonParm = HandlerManager.getHandlerManager().getParam(message, key );
		Message messagetype = new Message();
		Bundle bundle=new Bundle();
		bundle.putString("data", jsonParm);
		messagetype.what = type;
		messagetype.setData(bundle);
		Game.getGameHandler().sendMessage(messagetype);
	}

	/**
	 * Watches the SMS provider and hands the first number of four or more digits from the newest
	 * matching inbox message to Lua. It is created with no Handler, so onChange runs on the thread
	 * that delivers the change notification.
	 */
	public class SmsObserver extends ContentObserver {

		private static final String SMS_URI = "content://sms";
		private static final String SMS_URI_INBOX = "content://sms/inbox";
		private Activity mContext;
		/**
		 * Set after a number is delivered, so that the next onChange call is skipped once and the
		 * flag is reset.
		 */
		private boolean isStop;
		public SmsObserver(Activity context) {
			super(null);
			mContext = context;
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.v("SmsObserver", "SmsObserver onChange() thread name:" + Thread.currentThread().getName());
			if (isStop) {
				isStop = false;
				return;
			}
			Cursor cursor = null;
			String[] projection = new String[] { "body"/* 内容 */};
			// Only the body column is queried, and rows are ordered newest first, so the first row
			// is the latest inbox message.
			cursor = mContext.getContentResolver().query(Uri.parse(SMS_URI_INBOX), projection, null, null, "date desc");// 收件箱
			try {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String body = cursor.getString(cursor.getColumnIndex("body"));
						// A number is delivered only when the body contains the marker text and
						// also holds a run of at least four digits.
						if (isLanveriaSms(body)) {
							final String number = getNumber(body);						
							if (!TextUtils.isEmpty(number)) {
								//获取到号码后停止
								isStop = true;
								// The dictionary write and the onSmsResponse call are run on the
								// Lua thread, which is the thread Lua reads results on.
								Game.mActivity.runOnLuaThread(new Runnable() {
									@Override
									public void run() {
										AppActivity.dict_set_string("smsResult", "number", number);
										AppActivity.call_lua("onSmsResponse");
									}
								});
							}
						}
					}
				}
			} finally {
				// The cursor is closed in finally even if reading the body throws; a failure while
				// closing is only logged.
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						Log.e(LuaCallManager.TAG_LOG, e.toString());
					}
				}
			}
		}
			

		/**
		 * 解析验证码，4位或以上纯数字
		 * 
		 * @param content
		 * @return
		 */
		public String getNumber(String content) {
			String number = null;
			// Returns the first run of four or more digits, for example "code 123456, valid 5 min"
			// gives "123456", while "12 34" gives null.
			String regEx = "\\d{4,}";// 正则,获得4位或以上纯数字
			Pattern pattern = Pattern.compile(regEx);
			Matcher matcher = pattern.matcher(content);
			if (matcher.find()) {
				number = matcher.group();
			}
			return number;
		}
		
		/**
		 * 判断是否为目标短信
		 */
		public boolean isLanveriaSms(String content) {
			// find succeeds when the fixed text appears anywhere in the body.
			String regEx = "示例公司";
			Pattern pattern = Pattern.compile(regEx);
			Matcher matcher = pattern.matcher(content);
			if (matcher.find()) {
				return true;
			}
			return false;
		}

		public void register() {
			// Observes the SMS root with notifyForDescendants set to true, so changes under the
			// inbox URI also trigger onChange.
			mContext.getContentResolver().registerContentObserver(Uri.parse(SMS_URI), true, this);
		}

		public void unregister() {
			// Must be called before the observer is dropped so that the content resolver stops
			// delivering changes to it.
			mContext.getContentResolver().unregisterContentObserver(this);
		}

	}
}
