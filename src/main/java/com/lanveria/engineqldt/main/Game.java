/*
 * Hosts the game's GL activity and bridges it to Lua. Requests from the Lua side arrive as Handler
 * messages on the static gameHandler. onHandleMessage sends each what code to a dialog, download,
 * image, web view, analytics or install helper, and results go back through runOnLuaThread with
 * call_lua or HandlerManager events. SetTimeout and ClearTimeout share mTimeoutMsgIds, guarded by
 * mSyncMsgIds, with onHandleMessage, which turns a due timer into an event_system_timer call. The
 * lifecycle methods drive the start dialog, the signal listeners and a pause counter that tells
 * Lua the socket is dead after 300 s in the background and awake again on resume.
 */
package com.lanveria.engineqldt.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanveria.app.AppStartDialog;
import com.lanveria.app.EmbedWebView;
import com.lanveria.app.common.LanveriaProgressDialog;
import com.lanveria.app.common.LoadingSceneDialog;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.app.file.FileDownload;
import com.lanveria.app.file.FileUnZip;
import com.lanveria.app.image.ChooseImage;
import com.lanveria.app.image.SaveHeadImage;
import com.lanveria.app.image.SaveImage;
import com.lanveria.app.image.UploadFeedbackImage;
import com.lanveria.app.sys.SimStrengthPhoneStateListener;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.app.sys.WifiStrengthBroadcastReceiver;
import com.lanveria.downloader.service.DownloadService;
import com.lanveria.downloader.util.ApkInstallHelper;
import com.lanveria.entity.godsdk.GodSDKHelper;
import com.lanveria.entity.godsdk.GodSDKShareHelper;
import com.lanveria.entity.godsdk.GodSDKWechatHelper;
import com.lanveria.entity.secrecy.SecrecyViewUtil;
import com.lanveria.entity.statistics.Umeng;
import com.lanveria.extension.Telephone;
import com.lanveria.extension.WebPage;
import com.lanveria.made.AppActivity;
import com.lanveria.patchupdate.ApkInstall;
import com.lanveria.util.PhoneUtil;
import com.lanveria.util.SDCardUtil;
import com.lanveria.widget.LanveriaToast;
import com.lanveria.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Game extends AppActivity {
	public static final boolean DEBUG = true;
	public static final int HANDLER_SHOW_START_DIALOG = 6;// 显示启动界面
	/**
	 * Fallback for closing the start dialog: init schedules it 2 * 60 * 1000 = 120000 ms ahead, in
	 * case the loading listener never finishes the dialog.
	 */
	public static final int CLOSE_START_DIALOG_TIME = 2 * 60 * 1000;
	public static final int HANDLER_CLOSE_START_DIALOG = 3;// 隐藏启动界面
	private AppStartDialog mStartDialog;
	public static final int HANDLER_OPENGL_NOT_SUPPORT = 4; // 设备不支持OpenGL
	private static final int HANDLER_SHOW_EDIT = 2;
	private static final int HANDLER_SHOW_DIALOG = 1;
	public LoadingDialog mLoadingDialog;
	public LanveriaProgressDialog progressDialog;
	private SaveImage saveImage = null;
	private SaveHeadImage saveHeadImage = null;
	private ChooseImage chooseImage = null;
	private UploadFeedbackImage uploadFeedImage = null;
	public PopupWindow mPopupWindow;
	/**
	 * When true, onPause starts no socket sleep counter; onResume sets it back to false on every
	 * resume.
	 */
	private boolean mIsPaying = false;
	/**
	 * Set by initVersion; if the package lookup fails, versionCode stays 0 and versionName stays
	 * empty.
	 */
	public static int versionCode = 0;
	public static String versionName = "";
	// 定时消息 id 范围 1000~2000
	public static final int TIMEOUT_MSG_ID_BEGIN = 1000;
	public static final int TIMEOUT_MSG_ID_END = 2000;
	/**
	 * Pending timer ids, each stored as both key and value. An id is present from SetTimeout until
	 * its message is handled or ClearTimeout removes it, and every access holds mSyncMsgIds.
	 */
	public static HashMap<Integer, Integer> mTimeoutMsgIds = new HashMap<Integer, Integer>();
	/**
	 * Serves as the lock for mTimeoutMsgIds and as the Message.obj tag that marks a message as a
	 * timer rather than a command.
	 */
	public static Object mSyncMsgIds = new Object();

	public static Object mFeedback = new Object();
	/**
	 * Static and shared; while it is non-null, showBackgroundDialog will not open a second dialog.
	 */
	public static LoadingSceneDialog mBackgroundDialog = null;
	/**
	 * Static, so it outlives one activity instance: onResume tries the background dialog on every
	 * resume in the process except the first.
	 */
	public static boolean mIsActivityCreated = false;
	
	/**
	 * 取消定时 ClearTimeout('ID')
	 * 
	 * @param id
	 */
	public static void ClearTimeout(int id) {
		// Unknown or already fired ids do nothing. The id leaves the map under the same lock
		// onHandleMessage takes, so a message already pulled off the queue finds no entry and
		// fires nothing.
		synchronized (mSyncMsgIds) {
			if (mTimeoutMsgIds.containsKey(id)) {
				mTimeoutMsgIds.remove(id);
				getGameHandler().removeMessages(id, mSyncMsgIds);
			}
		}
	}

	/**
	 * 设置定时 SetTimeout ('ID', '毫秒')
	 * 
	 * @param id
	 * @param delayMills
	 */
	public static void SetTimeout(int id, long delayMills) {
		// Only ids in [TIMEOUT_MSG_ID_BEGIN, TIMEOUT_MSG_ID_END) are accepted, so 999 and 2000 are
		// silently ignored. The id doubles as the Message.what and mSyncMsgIds marks it as a timer,
		// which lets ClearTimeout cancel it with removeMessages(id, mSyncMsgIds) and keeps it apart
		// from a command with the same what. It is registered before the message is sent so the
		// handler always finds it. Calling this twice with one id queues two messages but Lua hears only
		// the first: SetTimeout(1005, 500) then SetTimeout(1005, 800) fires once, at about 500 ms.
		if (id >= TIMEOUT_MSG_ID_BEGIN && id < TIMEOUT_MSG_ID_END) {
			synchronized (mSyncMsgIds) {
				mTimeoutMsgIds.put(id, id);
			}
			Game.getGameHandler().sendMessageDelayed(Message.obtain(Game.getGameHandler(), id, mSyncMsgIds), delayMills);
		}
	}

	/**
	 * init creates this on the UI thread, so every message, timers included, is handled there
	 * before any work is passed to the Lua thread.
	 */
	public class GameHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	}
	 /**
	  * Bound to the looper of the thread that constructs the activity; every message it receives
	  * starts a location request, whatever its what.
	  */
	 private Handler GPSHandler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			getlocation(Game.this);
		}	 
	};
	 SimStrengthPhoneStateListener simListener;
	 TelephonyManager telMgr; 
	 private Handler mSocketCounterHandler;
	 /**
	  * Volatile because the counter thread polls it; clearing it ends a running counter at its
	  * next one-second check.
	  */
	 private volatile boolean mIsSocketSleeping = false;
	 /**
	  * Replacing this reference also ends the previous counter, since each thread loops only while
	  * it is still the current one.
	  */
	 private volatile Thread mSocketCounter;
	 private final int DEAD = 1;//通知lua掉线提示
	 /**
	  * Background time in ms before Lua is told the socket is dead.
	  */
	 private final int LIMIT_TIME = 300000;//300S
	@Override
	protected void OnLuaCall(){
		// Only the getLocation name is acted on, and it is passed to GPSHandler so that
		// getlocation runs on that handler's thread; other names are ignored.
		String funStr = LuaCallManager.getInstance().startLuaCall();
		if("getLocation".equals(funStr)){
			GPSHandler.sendEmptyMessage(1244);
		}
	}

	private static Handler gameHandler;

	/**
	 * Null until init runs, so SetTimeout, ClearTimeout and the background dialog need onCreate to
	 * have reached init first.
	 */
	public static Handler getGameHandler() {
		return gameHandler;
	}

	private static Vibrator vib;

	public static void vibrate(long vibrate[], int repeat) {		
			// The Vibrator is kept in vib so stopVibrate can cancel it, and stopVibrate does
			// nothing before the first vibrate. repeat is an index into the pattern, and -1 plays
			// the pattern once.
			vib = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
			
			vib.vibrate(vibrate, repeat);		
	}

	/**
	 * @Description: 停止振动
	 */
	public static void stopVibrate() {		
			if (vib != null) {
				vib.cancel();
			}		
	}

	protected void onBeforeInitGL(Bundle savedInstanceState) {
		initVersion(this);
	}

	// 开始创建activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.CreateApp(R.layout.dfqp_main, R.id.gl_surfaceview);
		// A null bundle means a fresh launch, which gets the start dialog. A recreated activity
		// skips it, and with mStartDialog null, init schedules no close timer and onStart shows
		// nothing.
		if (savedInstanceState == null) {
			showStartDialog();
		}else {
			mStartDialog = null;
		}
		GodSDKHelper.getInstance().init();
		GodSDKHelper.getInstance().onCreate();
		// init creates gameHandler, so nothing may post to it before this call.
		init();
		GodSDKHelper.getInstance().AlipaySimpleCheckAccount(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void init() {
		loadScreenBrightness();
		gameHandler = new GameHandler();
		if (mStartDialog != null) {
			// Arrives as HANDLER_CLOSE_START_DIALOG and closes the dialog the same way its own
			// finish listener does.
			gameHandler.sendEmptyMessageDelayed(HANDLER_CLOSE_START_DIALOG, CLOSE_START_DIALOG_TIME);
		}
		Umeng.init(this);
		addShortcut();// 增加快捷方式
		// Created once here; onResume starts listening for signal strength and onPause stops it.
		simListener = new SimStrengthPhoneStateListener();
		telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
	}

	// 调用startActivity返回后
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GodSDKHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		// Codes 1001 to 2003 go to the image helper made by the matching pick request, and only
		// with RESULT_OK while that helper is still set, so a cancelled pick is dropped. Every
		// other code is forwarded to HandlerManager as 1225.
		switch (requestCode) {
			case 1001:
				if (resultCode == Activity.RESULT_OK && saveImage != null) {
					saveImage.onSaveBitmap(data);
				}
				break;
			case 1002:
				if (resultCode == Activity.RESULT_OK && saveHeadImage != null) {
					saveHeadImage.onSaveBitmap(data);
				}
				break;
			case 1003:
				if (resultCode == Activity.RESULT_OK && saveHeadImage != null) {
					saveHeadImage.doCropPhoto(data);
				}
				break;
			case 2002:
				if (resultCode == Activity.RESULT_OK && chooseImage != null) {
					chooseImage.onSaveBitmap(data);
				}
				break;
			case 2003:
				if (resultCode == Activity.RESULT_OK && chooseImage != null) {
					chooseImage.doCropPhoto(data);
				}
				break;
			default:
				// A null result is still forwarded, so an empty Intent is made to carry both code
				// extras; super then receives that Intent rather than null.
				if (data == null) {
					data = new Intent();
				}
				data.putExtra("onRequestCode", requestCode);
				data.putExtra("onResultCode", resultCode);
				HandlerManager.getHandlerManager().handler(1225, data, "");
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		GodSDKHelper.getInstance().onNewIntent(intent);
		// A non-null intent replaces getIntent(), so later reads see the newest launch data before
		// HandlerManager is told.
		if (intent != null) {
			setIntent(intent);
			HandlerManager.getHandlerManager().handle("onNewIntent", intent);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// During a payment the pause starts no socket sleep counter, so Lua is neither told of a
		// timeout nor of a wake-up.
		if (mIsPaying) {
			Log.d("test.user", "---------------------pay Call onPause------------");
		}else {
			Log.d("test.user", "---------------------开始sockect休眠计时------------");
			startSocketSleep();
		}
		Log.d("test.user", "---------------------onPause------------");
		super.onPause();
		GodSDKHelper.getInstance().onPause();
		MobclickAgent.onPause(this);
		
		// Listeners are removed while paused; setting wifiReceiver to null lets onResume register
		// a fresh receiver.
		telMgr.listen(simListener, SimStrengthPhoneStateListener.LISTEN_NONE);
	    if (wifiReceiver != null) {
	      unregisterReceiver(wifiReceiver);
	      wifiReceiver = null;
	    }
	}

	// 由不可见变为可见时调用的方法
	@Override
	protected void onRestart() {
		Log.d("test.user", "---------------------onRestart------------");
		super.onRestart();
		if (mStartDialog != null) {
			mStartDialog.restartByParent();
		}
		GodSDKHelper.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		Log.d("test.user", "---------------------onResume------------");

		// Any resume ends the payment state and, if a sleep counter was started, tells Lua the
		// socket is awake.
		mIsPaying = false;
		socketWakeUp();
		// Skipped on the first resume in the process. Later resumes try to show the background
		// dialog, which closes itself after 10 s through message 517.
		if (mIsActivityCreated) {
			showBackgroundDialog(null);
		}
		mIsActivityCreated = true;
		super.onResume();
		GodSDKHelper.getInstance().onResume();
		MobclickAgent.onResume(this);
		telMgr.listen(simListener, SimStrengthPhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		 if (wifiReceiver == null) {
		      wifiReceiver = new WifiStrengthBroadcastReceiver();
		      registerReceiver(wifiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		    }
		
		// Without storage the app does not continue: the dialog's only button kills the process.
		if (!SDCardUtil.isSDCardAvailable()) {
			Log.v("Game onResume()", "no sd !");
			new AlertDialog.Builder(this)
					.setTitle(R.string.lanveria_sd_prompt_title)
					.setMessage(R.string.lanveria_sd_prompt_content)
					.setPositiveButton(R.string.lanveria_sd_prompt_confirmText, new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).show();
		}
	}

	@Override
	protected void onStart() {
		Log.d("test.user", "---------------------onStart------------");
		super.onStart();
		GodSDKHelper.getInstance().onStart();
		// Shown here, then stretched to the full width and height of the current display metrics.
		if (mStartDialog != null) {
			mStartDialog.show();
			WindowManager.LayoutParams lp = mStartDialog.getWindow().getAttributes();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			lp.width = dm.widthPixels;
			lp.height = dm.heightPixels;
			mStartDialog.getWindow().setAttributes(lp);
		}
	}

	@Override
	protected void onStop() {
		Log.d("test.user", "---------------------onStop------------");
		if (mStartDialog != null) {
			// stopByParent here and restartByParent in onRestart tie the dialog to the activity's
			// visibility while it is still referenced.
			mStartDialog.stopByParent();
		}
		super.onStop();
		GodSDKHelper.getInstance().onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only gaining focus is reported, and the event is posted to the Lua thread.
		if (hasFocus) {
			mActivity.runOnLuaThread(new Runnable() {

				@Override
				public void run() {
					HandlerManager.getHandlerManager().luaCallEvent("onWindowFocusChanged", "onWindowFocusChanged");
				}
			});
		}
		super.onWindowFocusChanged(hasFocus);
	}

	protected boolean onHandleKeyDown(final int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back and menu are consumed (true) and forwarded with the key code as the HandlerManager
		// id; any other key returns false so default handling goes on.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			runOnLuaThread(new Runnable() {

				@Override
				public void run() {
					HandlerManager.getHandlerManager().handler(keyCode, "", "");
				}
			});

			ret = true;
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		dismissBackgroundDialog();
		dismissLoadingDialog();
		if (mStartDialog != null) {
			if (mStartDialog.isShowing()) {
				mStartDialog.dismissDialogImmediately();
				mStartDialog = null;
			}
		}
		EmbedWebView.instance.delView(null);
		// Clearing the flag ends a running socket counter at its next check, so no DEAD message
		// follows.
		mIsSocketSleeping = false;
		GodSDKHelper.getInstance().onDestroy();
		super.onDestroy();
	}

	public void initVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("", e.toString());
		}
	}
	
	private void getlocation(final Game context) {

        Location.getInstance(context).setRepeat(1).registerObserver(new Location.Observer() {

          @Override
            public void notifyLocation(double tempx, double tempy, String address) {
                double x = tempx;
                double y = tempy;

                // The observer reports Double.MIN_VALUE when it has no fix; then
                // PhoneUtil.getLocation is tried, and if that also gives nothing, both coordinates
                // become 0.
                if (x == Double.MIN_VALUE || y == Double.MIN_VALUE) {
                    double[] gps = PhoneUtil.getLocation(context);
                    if (gps != null) {
                        x = gps[0];
                        y = gps[1];
                    } else {
                        x = 0;
                        y = 0;
                    }

                }
                // Any coordinate of 0 or less ends the request without calling Lua; the (0, 0)
                // fallback and any negative value are both dropped here.
                if (x <= 0 || y <= 0) {
                  return;
                }
                final String gps_x = String.valueOf(x);
                final String gps_y = String.valueOf(y);

                // Coordinates go to Lua as strings in the GPS dictionary, and java_to_lua_get_gps
                // then reads them on the Lua thread.
                context.runOnLuaThread(new Runnable() {
                	
                    @Override
                    public void run() {
                        dict_set_string("GPS", "gps_x", gps_x);
                        dict_set_string("GPS", "gps_y", gps_y);
                        Log.d("test.user", "java_to_lua_get_gps x ="+gps_x+",y="+gps_y);
                        call_lua("java_to_lua_get_gps");
                    }
                });

            }

        });

    }


   protected void onHandleMessage(Message msg) {
		// 定时消息到期，通知 lua
		synchronized (mSyncMsgIds) {
			// Both the tag and the map entry must match. A timer that was cancelled or has already
			// fired is gone from the map, so a late copy of its message does nothing.
			if (msg.obj == mSyncMsgIds && mTimeoutMsgIds.containsKey(msg.what)) {
				final int id = msg.what;
				mTimeoutMsgIds.remove(id);
				// The id is copied into a final local and written to SystemTimer.Id before
				// event_system_timer runs on the Lua thread.
				mActivity.runOnLuaThread(new Runnable() {

					@Override
					public void run() {
						dict_set_int("SystemTimer", "Id", id);
						call_lua("event_system_timer");
					}
				});
			}
		}
		// A timer runs no command, even when its id equals a command's what.
		if (msg.obj == mSyncMsgIds) {
			return;
		}

		// Commands carry their payload in different places: most use the Bundle key data, read
		// with getString or get, while 1118, 1119, 1215 and 1263 put a String in msg.obj.
		switch (msg.what) {
			// 主动关闭启动对话框
			case HANDLER_CLOSE_START_DIALOG:
				dismissStartDialogByJavaAndLua();
				break;
			case 511:
			case 514: {			
				HandlerManager.getHandlerManager().handler(msg.what, "", "");
				break;
			}
			case 520: {
				Bundle bundle = msg.getData();
				HandlerManager.getHandlerManager().handler(msg.what, bundle.getString("data"), "");
				break;
			}
			case 710:
			case 711:
			case 712:
			case 713:
			case 714:
			case 715:
			case 716:
			case 717:
			case 718:
			case 719:
				HandlerManager.getHandlerManager().handler(msg.what, msg.getData().getString("data"), "");
				break;
			/**
			 * 拨号
			 * */
			case 1226: {

				// Read with Bundle.get and cast, so a missing key passes null to autoDial.
				String phoneNumber = (String) msg.getData().get("data");

				// 进行拨号操作
				Telephone.autoDial(this, phoneNumber);
				break;
			}
			/**
			 * 用户协议
			 * */
			case 1212: {
				Uri uri = Uri.parse("http://www.company.example/mobile/termsofservice1.html");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			}
			case 1228:{
				WebPage.load(this, (String) msg.getData().get("data"));
				break;
			}
			case 810: {
				// A new SaveImage replaces the old one; onActivityResult code 1001 hands the
				// picked image back to this instance.
				saveImage = new SaveImage(this, "UploadImage");
				Bundle bundle = msg.getData();
				saveImage.doPickPhotoFromGallery((String) bundle.get("data"));
				break;
			}
			case 811: {

				Bundle bundle = msg.getData();
				HandlerManager.getHandlerManager().handler(msg.what, bundle.get("data"), "");

				break;
			}
			case 812: {

				Bundle bundle = msg.getData();
				HandlerManager.getHandlerManager().handler(msg.what, bundle.get("data"), "");
			}
				break;

			// 本地 拍照 头像
			case 813: {
				Bundle bundle = msg.getData();
				// Kept in the field so onActivityResult codes 1002 (pick) and 1003 (crop) reach
				// this same helper.
				saveHeadImage = new SaveHeadImage(this, HandlerManager.kUploadHeadImage);
				saveHeadImage.doPickPhotoAction(bundle);
				break;
			}

			case 1246: {

				Bundle bundle = msg.getData();
				// Kept so onActivityResult codes 2002 and 2003 reach this instance.
				chooseImage = new ChooseImage(this);
				chooseImage.doPickPhotoAction(bundle);
				break;
			}

			case 1247: {// 上传 反馈图片

				Bundle bundle = msg.getData();
				uploadFeedImage = new UploadFeedbackImage(this, bundle);
				uploadFeedImage.doUploadPhotoAction();
				break;
			}
			case 1118: {

				String data = (String) msg.obj;
				mActivity.runOnLuaThread(new Runnable() {
					
					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent("sendFeedback",
								data);
					}
				});
				break;
			}
			case 1119: {

				String data = (String) msg.obj;
				mActivity.runOnLuaThread(new Runnable() {
					
					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent("reSendFeedback", data);
						}
				});
				break;
			}
			case 1215: {

				String data = (String) msg.obj;
				mActivity.runOnLuaThread(new Runnable() {
					
					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent("closeTicket", data);
					}
				});
				break;
			}
			case 1010: {

				Bundle bundle = msg.getData();
				HandlerManager.getHandlerManager().handler(msg.what, bundle.get("data"), "");
				break;
			}
			case 1218: {

				Bundle bundle = msg.getData();
				// The Bundle carries both the payload and the name of the Lua event to call back.
				String event = (String) bundle.get("callLuaEvent");

				HandlerManager.getHandlerManager().handler(msg.what, bundle.get("data"), event);
				break;
			}
			/**
			 * Umeng error
			 */
			case 1217:
				Umeng.error(mActivity, msg.getData().getString("data"));
				break;
			/**
			 * Umeng on event
			 */
			case 1211:
				Umeng.event(mActivity, msg.getData().getString("data"));
				break;

			case 1220: {
				/**
				 * 下载zip文件并解压
				 * */
				Bundle bundle = msg.getData();
				String fileDownPath = bundle.getString("httpUrl");// http 路径
				String path = bundle.getString("savePath");// 保存路径
				// getInt gives 0 when the key is missing; 1219 reads the same three keys.
				int timeout = bundle.getInt("timeout");// 超时时间
				FileUnZip fileUnZip = new FileUnZip();
				fileUnZip.doDownLoad(fileDownPath, path, timeout);

			}
				break;
			case 1219: {

				Bundle bundle = msg.getData();
				String fileDownPath = bundle.getString("httpUrl");// http 路径
				String path = bundle.getString("savePath");// 保存路径
				int timeout = bundle.getInt("timeout");// 超时时间

				FileDownload fileDown = new FileDownload();
				// Unlike 1220, this download also passes a Lua event name taken from callLuaEvent.
				fileDown.onDoDownload(fileDownPath, path, timeout, (String) bundle.get("callLuaEvent"));
			}
				break;
			case 1202:{
				String dataStr = msg.getData().getString("data");
				
				// Starts from the window's current value, so bad JSON keeps it, and a parsed value
				// below 0.1 is ignored as well. For example {"brightness":0.05} leaves the
				// brightness as it was, while 0.6 sets it.
				float currentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
				try {
					JSONObject jobj = new JSONObject(dataStr);
					currentBrightness = (float)jobj.getDouble("brightness");					
				}catch (JSONException e) {
					e.printStackTrace();
				}
				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		        
				if (currentBrightness >= 0.1) {
					lp.screenBrightness = currentBrightness;
		        }
				mActivity.getWindow().setAttributes(lp);
				break;
			}
			case 1207: {
				String dataStr = msg.getData().getString("data");
				try {
					JSONObject jobj = new JSONObject(dataStr);
					// Missing keys become empty strings, and JSON that fails to parse starts no
					// service.
					String downloadPath = jobj.optString("download_path", "");
					String savePath = jobj.optString("save_path", "");
					Intent intent = new Intent(this, DownloadService.class);
					intent.putExtra("download_path", downloadPath);
					intent.putExtra("save_path", savePath);
					intent.putExtra("start_type", 2);
					startService(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case 1208:
				ApkInstallHelper.installApk(this, msg);
				break;
			case 1240: {
				String newApkPath = msg.getData().getString("newApkPath");
				new ApkInstall().startInstall(newApkPath);
				break;
			}
			case 1241:{
				String dataStr = (String) msg.getData().get("data");
				showLoadingDialog(dataStr);
				break;
			}
			case 1242:{
				dismissLoadingDialog();
				break;
			}
			case 1243:{
				String data = (String) msg.getData().get("data");
				showToast(data);
				break;
			}
			case 1221:{
				String data = msg.getData().getString("tips");
				// Replaces any earlier reference; 1222 closes only the dialog held here.
				this.progressDialog = LanveriaProgressDialog
                        .show(mActivity, data);
				break;
			}
			case 1222:{
				if (this.progressDialog!=null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			}
			/**
			 * 发送分享信息到lua
			 */
			case 1209: {
				Bundle bundle = msg.getData();
				final int isSuccess = bundle.getInt("isSuccess");
				final String shareChannel = bundle.getString("shareChannel");
				
				// For the qq and weixin channels, a failure (isSuccess 0) while the helper reports
				// no support shows a toast. Lua gets the callback JSON in every case.
				if (isSuccess==0) {
					if ("qq".equals(shareChannel)) {
						if (!GodSDKShareHelper.getInstance().isSupportQQ()) {
							LanveriaToast.getInstance().show(mActivity, "你还未安装QQ", Toast.LENGTH_SHORT);
						}
					}
					if ("weixin".equals(shareChannel)) {
						if(!GodSDKWechatHelper.isSupportSendToFriendsCircle()){
							LanveriaToast.getInstance().show(mActivity, "你还未安装微信", Toast.LENGTH_SHORT);
	    				}
					}
				}
				
				mActivity.runOnLuaThread(new Runnable() {
					
					@Override
					public void run() {
						TreeMap<String, Object> param = new TreeMap<String, Object>();
						param.put("isSuccess", isSuccess);
						param.put("shareChannel", shareChannel);
						
						JSONObject json = new JSONObject(param);
						HandlerManager.getHandlerManager().luaCallEvent(
								"getWeiChatCallback", json.toString());
					}
				});
				break;
			}
			/** 视频回调 **/
			case 1263:{
				final String result = (String)msg.obj;
				mActivity.runOnLuaThread(new Runnable() {

					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent("videoResultCallback", result);
					}
				});
				break;
			}
			case 1203:{	
				Bundle bundle = msg.getData();

				EmbedWebView.instance.newWebView(bundle.getString("data"));
			}
				break;

			case 1206:{
				EmbedWebView.instance.delView(msg.getData().getString("data"));
			}
				break;
			case 1204:{
				EmbedWebView.instance.setWebViewUrl(msg.getData().getString("data"));
			}
			break;
			case 1205 : {
				EmbedWebView.instance.goBackWebView();
			}
				break;
			case 1261:
				EmbedWebView.instance.hideView();
				break;			
			case 1262:				
				EmbedWebView.instance.showView();				
			break;
			/**
			 * 显示背景进度框
			 */
			case 515 :{
				Bundle bundle = msg.getData();
				// Opens only when no background dialog exists, and it closes itself after 10 s.
				showBackgroundDialog((String) bundle.get("data"));
				break;
			}
			/** 发送延时消息到主消息队列中 **/
			case 516 : {
				// Queues 517, so the background dialog closes about 1 s later.
				sendDelayMessage();
				break;
			}
			/** 关闭背景进度框 **/
			case 517 :{
				dismissBackgroundDialog();
			}
				break;
			case 2000:{
				SecrecyViewUtil.getInstance().hideWebView();
			}
			break;
			case 1115:{
				SecrecyViewUtil.getInstance().init((String) msg.getData().get("data"));
			}
			break;
			case 1116:{
				SecrecyViewUtil.getInstance().delView();
			}
			break;
			default:
			break;
		}
	}

	private void loadScreenBrightness() {

		SharedPreferences sharedata = getSharedPreferences("set", MODE_PRIVATE);
		float currentBrightness = sharedata.getFloat("brightness", 0.8F);

		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();

		// A stored value of 0.1 or more is applied as it is; lower values are raised to the 0.1
		// floor. The default when nothing is stored is 0.8.
		if (currentBrightness < 0.1) {
			lp.screenBrightness = 0.1f;
		} else {
			lp.screenBrightness = currentBrightness;
		}

		mActivity.getWindow().setAttributes(lp);
	}

	public void addShortcut() {

		// 查看是否已经安装快捷方式
		SharedPreferences preferences = getSharedPreferences("InstallShortcut", MODE_PRIVATE);
		// The stored flag limits the shortcut broadcast and SystemInfo.setApkInstallTime to
		// launches that find it unset. It is written after the broadcast with commit, which writes
		// synchronously.
		Boolean isInstallShortcut = preferences.getBoolean("isInstallShortcut", false);

		// 没有安装
		if (!isInstallShortcut) {

			SystemInfo.setApkInstallTime();

			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.lanveria_app_name));
			Parcelable icon = Intent.ShortcutIconResource.fromContext(Game.this, R.drawable.push);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			// With duplicate set to false, the launcher is asked not to add a second icon.
			shortcut.putExtra("duplicate", false);

			// 指定click quick install icon时的启动的Intent
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(this, Game.class));
			sendBroadcast(shortcut);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isInstallShortcut", true);
			editor.commit();
		}
	}

	protected void showdialog() {
		// The anonymous subclass replaces DialogClickListener's empty onClick, so confirming ends
		// the process.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("你的手机没有sd卡,游戏不支持").setPositiveButton("确定", new DialogClickListener(this) {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				terminateProcess();
			}
		}).create().show();
	}
	public void showStartDialog() {
		// Created only once; the listener dismisses it when loading finishes, and onStart shows
		// it.
		if(mStartDialog==null){
			mStartDialog = new AppStartDialog(this);
			mStartDialog.setLoadingListener(new AppStartDialog.AppLoadingListener() {

				@Override
				public void onFinished() {
					dismissStartDialog();
				}
			});
		}
	}

	public void dismissStartDialog() {
		if(mStartDialog!=null){
			if(mStartDialog.isShowing()){
				mStartDialog.dismiss();
			}
			// The reference is dropped only once isOver() is true; until then onStart, onRestart
			// and onStop keep driving the dialog.
			if(mStartDialog.isOver())
				mStartDialog	= null;
		}
	}
	
	public void dismissStartDialogByJavaAndLua(){
		dismissStartDialog();
	}
	
	@Override
    protected void showDialog(String message, String name) {

    }

	private void showBackgroundDialog(String message) {
		// Because the field is static, only one background dialog exists at a time across
		// instances, and a finishing activity gets none.
		if (mBackgroundDialog == null && mActivity != null && !mActivity.isFinishing()) {
			try {
				mBackgroundDialog = new LoadingSceneDialog(this, message);
				mBackgroundDialog.show();
				// Closes automatically after 10000 ms through 517. If creating or showing fails,
				// the field is cleared so a later call can try again.
				getGameHandler().sendEmptyMessageDelayed(517, 10000L);
			} catch (Exception e) {
				dismissBackgroundDialog();
			}
		}
	}

	private void dismissBackgroundDialog() {
		if (mBackgroundDialog != null) {
			if (mBackgroundDialog.isShowing()) {
				mBackgroundDialog.dismiss();
			}
			mBackgroundDialog = null;
		}
	}

	private void sendDelayMessage() {
		getGameHandler().sendEmptyMessageDelayed(517, 1000L);
	}

	private void showLoadingDialog(String dataStr) {
		try {
			JSONObject jobj = new JSONObject(dataStr);
			String message = jobj.optString("msg", "");
			long displayTime = jobj.optLong("displayTime", 10000L);
			// An empty or missing msg shows nothing and leaves any current loading dialog up.
			// Otherwise the old dialog is dismissed and set to null first, so a new LoadingDialog
			// with this displayTime (default 10000) is always built.
			if (!TextUtils.isEmpty(message)) {
				dismissLoadingDialog();
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(this, displayTime);
				}
				mLoadingDialog.showDialog(message, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// Cleared even if the dialog was not showing, so the next show builds a fresh one.
		mLoadingDialog = null;
	}

	private void showToast(String dataStr) {
		try {
			JSONObject jobj = new JSONObject(dataStr);
			String message = jobj.optString("msg", "");
			int isLong = jobj.optInt("long", 0);
			// Only long equal to 1 gives LENGTH_LONG; 0, 2 or a missing key give LENGTH_SHORT.
			LanveriaToast.getInstance().show(mActivity, message, isLong != 1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void callLua(final String funStr) {
		// The Lua function runs on the Lua thread, and the log line is written there after the
		// call returns.
		mActivity.runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				call_lua(funStr);
				Log.d("test.user", "---------------------调用lua方法：" + funStr);
			}
		});
	}

	private void socketSleepDead(){
		callLua("java2lua_socketDead");
	}
	
	private void socketWakeUp(){
		// Lua hears of the wake-up only when a sleep was started, and clearing the flag stops the
		// counter thread.
		if (mIsSocketSleeping) {
			mIsSocketSleeping = false;
			callLua("java2lua_socketWakeUp");
		}
	}
	private void startSocketSleep(){
		// Further pauses without a resume in between start no second counter.
		if (!mIsSocketSleeping) {
			mIsSocketSleeping = true;
			startSocketCount();
		}
	}

	private void startSocketCount() {
		// Created lazily on the thread of the first pause, which for onPause is the UI thread, so
		// DEAD is handled there before callLua posts to Lua.
		if (mSocketCounterHandler == null) {
			mSocketCounterHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DEAD:
						//进入休眠 断线
						socketSleepDead();
						break;

					default:
						break;
					}
				}
			};
		}
		mSocketCounter = new Thread(){
			private int count = 0;
			@Override
			public void run() {
				// A later pause starts a new counter; this one then ends at its next check.
				while (mIsSocketSleeping && mSocketCounter == this) {
					try {
						Thread.sleep(1000);
						// count is compared before it increments: the check after the 301st
						// one-second sleep sees 300 * 1000 = 300000 and sends DEAD, about 301 s
						// after the pause. The flag stays true, so a later resume still sends the
						// wake-up.
						if (count++ * 1000 >= LIMIT_TIME) {
							mSocketCounterHandler.sendEmptyMessage(DEAD);
							break;
						}
					} catch (InterruptedException e) {
						socketWakeUp();
						e.printStackTrace();
						break;
					}
				}
			}
		};
		mSocketCounter.start();
	}
	/**
	 * Null while paused; onResume registers a new receiver for RSSI changes and onPause
	 * unregisters it.
	 */
	private WifiStrengthBroadcastReceiver wifiReceiver = null;
}
