/*
 * Downloads APK files on background threads for an Android service and reports the results to the
 * Lua side through AppActivity's Lua thread. Start intents choose a flow by KEY_START_TYPE: the
 * online flow in download() broadcasts progress and saves it to the "usrInfo" preferences, while
 * the offline flow in updateLocalVersion() shows a progress notification and then a finish
 * notification that opens an install intent. Bound clients get DownloadServiceBinder, which starts
 * the online flow with their own listeners, stops both downloaders and reads the file size. Both
 * flows end in onDownloadFinished, which stores the package details of the saved file and raises
 * the "updateAPK" event; failures raise that event with null.
 */
package com.lanveria.downloader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanveria.app.common.SDTools;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.downloader.network.DownloadFinishListener;
import com.lanveria.downloader.network.DownloadProgressListener;
import com.lanveria.downloader.network.DownloaderCreatedListener;
import com.lanveria.downloader.network.FileDownloader;
import com.lanveria.downloader.util.ApkInstallHelper;
import com.lanveria.downloader.util.AppCheckHelper;
import com.lanveria.downloader.util.LocalBroadcastUtil;
import com.lanveria.engineqldt.main.R;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** 下载服务 */
public class DownloadService extends Service {

    /**
     * Set in onCreate. It shows both the in-progress notification (id R.id.app_version) and the
     * finish notification.
     */
    private NotificationManager mManager;
    private DownloadServiceBinder mBinder;
    /**
     * mUpdater serves the offline flow and mDownloader the online flow. Each is assigned on its
     * worker thread, so it can still be null just after a start returns, and callers check for
     * null.
     */
    private FileDownloader mUpdater, mDownloader;
    // Set from the start until the worker thread ends, so a second start meanwhile is ignored.
    private volatile boolean mUpdateRunning, mDownloadRunning;
    /**
     * Built on the first progress callback of the offline flow and then reused, so later callbacks
     * only change its RemoteViews. Null means no in-progress notification is showing.
     */
    private Notification mUpdateNotification;
    /**
     * Kept apart from R.id.app_version, so cancelling the in-progress notification does not remove
     * the finish notification.
     */
    private static final int OFFLINE_VERSION_DOWNLOAD_FINISHED_NOTIFY_ID = 1;

    private static final String TAG = DownloadService.class.getSimpleName();

    public static final String KEY_PROGRESS = "download_progress";
    /**
     * Intent extras read by onStart. The start type defaults to the online flow and the thread
     * count defaults to 1.
     */
    public static final String KEY_DOWNLOAD_PATH = "download_path";
    public static final String KEY_SAVE_PATH = "save_path";
    public static final String KEY_THREAD_NUM = "thread_num";
    public static final String KEY_START_TYPE = "start_type";

    /**
     * Values for KEY_START_TYPE. With any other value, onStart starts no download.
     */
    public static final int TYPE_DOWNLOAD_ONLINE_VERSION = 1;
    public static final int TYPE_UPDATE_OFFLINE_VERSION = 2;

    /**
     * Returned by onBind. Its methods run on the caller's thread, while the download itself runs
     * on the thread that download() starts.
     */
    public class DownloadServiceBinder extends Binder {
        public void startDownload(String path, File saveDir, int threadNum,
                DownloadProgressListener downloadProgressListener,
                DownloadFinishListener downloadFinishListener,
                DownloaderCreatedListener downloaderCreatedListener) {
            // Calls the six-argument download directly, so the caller's listeners replace the
            // default progress saving and the default finish handling. The creation listener goes
            // to FileDownloader.
            download(path, saveDir, threadNum, downloadProgressListener,
                    downloadFinishListener, downloaderCreatedListener);
        }

        public void stopDownload() {
            // Stops both flows, not only the online download.
            stopDownloader();
        }

        public int getFileSize() {
            // Returns 0 when no online downloader exists, for example before its worker thread has
            // created it or after stopDownload.
            return mDownloader != null ? mDownloader.getFileSize() : 0;
        }
    }

    /**
     * Called from onDestroy. It removes only the in-progress notification; the finish notification
     * stays.
     */
    private void cancelNotifies() {
        if (mUpdateNotification != null) {
            mManager.cancel(R.id.app_version);
            mUpdateNotification = null;
        }
    }

    private void broadcastProgress(int progress) {
        LocalBroadcastUtil.sendDownloadUpdateBroadcast(progress);
    }

    /**
     * Marks a download as running by setting downStatus and downloading to 1, together with the
     * latest percentage. The url is written only when it is non-empty, so an earlier downUrl is
     * kept otherwise.
     */
    private void saveInXML(int progress, String url) {
        Editor ed = getSharedPreferences("usrInfo", Context.MODE_PRIVATE).edit();
        ed.putInt("downProgress", progress);
        ed.putInt("downStatus", 1);
        ed.putInt("downloading", 1);
        if (!TextUtils.isEmpty(url))
            ed.putString("downUrl", url);
        ed.commit();
    }

    private void reportProgress(int size) {
        if (mDownloader != null) {
            // Float division keeps fractions: for example, 512000 of 2048000 bytes gives 0.25,
            // which becomes 25. If the file size is 0, the division gives Infinity (or NaN when
            // size is also 0), and the int cast turns these into Integer.MAX_VALUE or 0.
            int progress = (int) (100.0F * ((float) size / mDownloader.getFileSize()));
            String downUrl = mDownloader.getDownloadUrl();
            broadcastProgress(progress);
            saveInXML(progress, downUrl);
        }
    }

    /**
     * Records a finished file. It sets downStatus and downloading to 0 and stores the path, plus
     * the package name and version when the APK can be parsed. The same fields go into a map sent
     * as JSON with "updateAPK"; if parsing returns null, only apk_path is sent. Any exception is
     * printed and swallowed, and the event is then not raised.
     */
    private void onDownloadFinished(String path) {
        try {
            Editor ed = getSharedPreferences("usrInfo", Context.MODE_PRIVATE).edit();
            ed.putString("downloadApkPath", path);
            ed.putInt("downStatus", 0);
            ed.putInt("downloading", 0);
            PackageInfo packageInfo = AppCheckHelper
                    .getUninstalledApkInfo(getApplicationContext(), path);
            Map<String, String> versionInfo = new HashMap<String, String>();
            versionInfo.put("apk_path", path);
            if (packageInfo != null) {
                versionInfo.put("package_version_code", packageInfo.versionCode
                        + "");
                versionInfo.put("package_version_name",
                        packageInfo.versionName);
                versionInfo.put("package_name", packageInfo.packageName);
                ed.putString("downloadApkPackageName", packageInfo.packageName);
                ed.putString("downloadApkVersionName", packageInfo.versionName);
                ed.putInt("downloadApkVersionCode", packageInfo.versionCode);
            }
            ed.commit();
            // Built before posting, so the Runnable only reads a finished value on the Lua thread.
            final JsonUtil json = new JsonUtil(versionInfo);

            //设置下载状态
            AppActivity.mActivity.runOnLuaThread(new Runnable(){

                @Override
                public void run() {
                    // Sets status 3 in the version_status dict before raising the event.
                    AppActivity.dict_set_int("version_status", "status", 3);
                    HandlerManager.getHandlerManager().luaCallEvent(
                            "updateAPK",
                            json.toString());
                }});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels the in-progress notification and posts the finish notification under its own id.
     * Tapping it launches the install intent for path, and FLAG_AUTO_CANCEL removes the
     * notification after the tap.
     */
    private void onFinishedUpdateNotification(String path) {
        mManager.cancel(R.id.app_version);
        mUpdateNotification = null;

        // 定义Notification的各种属性
        Notification notification = new Notification();
        notification.icon = R.drawable.push;
        notification.tickerText = "2131099648下载完毕";
        notification.contentView = new RemoteViews(getPackageName(),
                R.layout.dfqp_notification_finish);
        notification.contentIntent = PendingIntent.getActivity(this, 0,
                ApkInstallHelper.getInstallApkIntentbypassQQ(this, path), 0);// 转跳
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mManager.notify(OFFLINE_VERSION_DOWNLOAD_FINISHED_NOTIFY_ID,
                notification);// 显示通告
    }

    /**
     * Ignores the call while an earlier offline run is flagged or its updater still reports
     * downloading. Otherwise it starts a worker thread that creates the updater, attaches the
     * notification listeners and blocks in syncDownload.
     */
    private void updateLocalVersion(final String path, final File savePath) {
        try {
            if (!mUpdateRunning && (mUpdater == null || !mUpdater.isDownloading())) {
                mUpdateRunning = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Uses a single thread and no creation listener, unlike the online
                            // flow.
                            mUpdater = new FileDownloader(DownloadService.this,
                                    path, savePath, 1, null);
                            mUpdater.setDownloadProgressListener(new DownloadProgressListener() {
                                @Override
                                public void onDownloadSize(int size) {
                                    // On the first callback it creates the notification with an
                                    // empty Intent as its content intent. FLAG_NO_CLEAR keeps the
                                    // user from swiping it away while the download runs.
                                    if (mUpdateNotification == null) {
                                        // 定义Notification的各种属性
                                        mUpdateNotification = new Notification();
                                        mUpdateNotification.icon = R.drawable.push;
                                        mUpdateNotification.tickerText = "2131099648下载中";
                                        mUpdateNotification.contentView = new RemoteViews(
                                                getPackageName(),
                                                R.layout.dfqp_notification_downloading);
                                        PendingIntent contentIntent = PendingIntent
                                                .getActivity(DownloadService.this,
                                                        0, new Intent(), 0);// 转跳
                                        mUpdateNotification.contentIntent = contentIntent;
                                        mUpdateNotification.flags = Notification.FLAG_NO_CLEAR;
                                    }

                                    // Uses the same percentage math as reportProgress, but against
                                    // mUpdater's file size.
                                    int progress = (int) (100.0F * ((float) size / mUpdater.getFileSize()));
                                    mUpdateNotification.contentView.setTextViewText(
                                            R.id.tvProgress, "2131099648下载中："
                                                    + progress + "%");
                                    mUpdateNotification.contentView.setProgressBar(
                                            R.id.pbProgress, 100,
                                            progress, false);// 最大值100, 当前进度
                                    // Posting again under the same id updates the existing
                                    // notification in place instead of adding a new one.
                                    mManager.notify(R.id.app_version,
                                            mUpdateNotification);// 显示通告
                                }
                            });

                            mUpdater.setDownloadFinishListener(new DownloadFinishListener() {
                                @Override
                                public void onDownloadFinished(String path) {
                                    // Shows the finish notification first, then runs the shared
                                    // finish handling, which writes the preferences and raises the
                                    // Lua event.
                                    onFinishedUpdateNotification(path);
                                    DownloadService.this.onDownloadFinished(path);
                                }
                            });
                            try {
                                // Blocks this worker thread until the download returns or throws.
                                mUpdater.syncDownload();

                            } catch (Exception e) {
                                e.printStackTrace();
                                // On a download failure it removes any in-progress notification
                                // and tells Lua with a null payload.
                                if (mUpdateNotification != null) {
                                    mManager.cancel(R.id.app_version);
                                    mUpdateNotification = null;
                                }
                                AppActivity.mActivity.runOnLuaThread(new Runnable(){

                                    @Override
                                    public void run() {
                                        //升级APK 回调
                                        HandlerManager.getHandlerManager().luaCallEvent(
                                                "updateAPK",
                                                null);
                                    }});
                            }
                        } catch (Exception e) {
                            // Catches failures while building the updater or attaching its
                            // listeners. The notification is not touched here.
                            e.printStackTrace();
                            AppActivity.mActivity.runOnLuaThread(new Runnable(){

                                @Override
                                public void run() {
                                    HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
                                }});
                        } finally {
                            // Clears the flag whatever the outcome, so the next start request is
                            // accepted.
                            mUpdateRunning = false;
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            // Catches failures in creating or starting the worker thread and reports them to Lua
            // with null.
            e.printStackTrace();
            AppActivity.mActivity.runOnLuaThread(new Runnable(){

                @Override
                public void run() {
                    HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
                }});
        }
    }

    /**
     * Used by onStart. The default listeners save and broadcast progress through reportProgress,
     * then run the shared finish handling.
     */
    private void download(String path, File saveDir, int threadNum) {
        download(path, saveDir, threadNum, new DownloadProgressListener() {
            @Override
            public void onDownloadSize(int size) {
                reportProgress(size);
            }
        }, new DownloadFinishListener() {
            @Override
            public void onDownloadFinished(String path) {
                DownloadService.this.onDownloadFinished(path);
            }
        }, null);
    }

    /**
     * Guarded like updateLocalVersion by the running flag and by isDownloading on the previous
     * downloader. All work, including the preference writes, runs on the new thread.
     */
    private void download(final String path, final File saveDir,
            final int threadNum,
            final DownloadProgressListener downloadProgressListener,
            final DownloadFinishListener downloadFinishListener,
            final DownloaderCreatedListener downloaderCreatedListener) {
        if (!mDownloadRunning && (mDownloader == null || !mDownloader.isDownloading())) {
            mDownloadRunning = true;
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 每次启动下载后，清空下载记录
                            Editor downloadInfoEditor = getSharedPreferences(
                                    "usrInfo", Context.MODE_PRIVATE).edit();
                            // Clears the previous run's finished path, status and package details
                            // before the new run, so they are not read as belonging to it.
                            downloadInfoEditor.remove("downloadApkPath");
                            downloadInfoEditor.remove("downStatus");
                            downloadInfoEditor
                                    .remove("downloadApkPackageName");
                            downloadInfoEditor
                                    .remove("downloadApkVersionName");
                            downloadInfoEditor
                                    .remove("downloadApkVersionCode");
                            downloadInfoEditor.remove("downloading");
                            downloadInfoEditor.commit();
                            // threadNum comes from the intent (default 1) or from the binder
                            // caller. The caller's creation listener is passed on to
                            // FileDownloader.
                            mDownloader = new FileDownloader(DownloadService.this, path, saveDir, threadNum,downloaderCreatedListener);
                            mDownloader.setDownloadProgressListener(downloadProgressListener);
                            mDownloader.setDownloadFinishListener(downloadFinishListener);
                            try {
                                mDownloader.syncDownload();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On failure only the downloading key is removed. The downProgress
                                // and downUrl values written by saveInXML stay.
                                SharedPreferences sharedPreferences = getSharedPreferences("usrInfo", Context.MODE_PRIVATE);
                                sharedPreferences.edit().remove("downloading").commit();
                                AppActivity.mActivity.runOnLuaThread(new Runnable(){

                                    @Override
                                    public void run() {
                                        HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
                                    }});
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SharedPreferences sharedPreferences = getSharedPreferences("usrInfo", Context.MODE_PRIVATE);
                            sharedPreferences.edit().remove("downloading").commit();
                            AppActivity.mActivity.runOnLuaThread(new Runnable(){

                                @Override
                                public void run() {
                                    HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
                                }});
                        } finally {
                            // Clears the flag on success and on failure alike.
                            mDownloadRunning = false;
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                AppActivity.mActivity.runOnLuaThread(new Runnable(){

                    @Override
                    public void run() {
                        HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
                    }});

            }
        }
    }

    /**
     * Stops and drops both downloaders. It removes the downloading key even when neither
     * downloader existed. After this, getFileSize returns 0.
     */
    private void stopDownloader() {
        if (mDownloader != null) {
            mDownloader.stopDownload();
            mDownloader = null;
        }
        if (mUpdater != null) {
            mUpdater.stopDownload();
            mUpdater = null;
        }
        getSharedPreferences("usrInfo", Context.MODE_PRIVATE).edit().remove("downloading")
                .commit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A single binder instance is created and reused for every bind.
        if (mBinder == null) {
            mBinder = new DownloadServiceBinder();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        // Set before any start command arrives, because both flows use it to post notifications.
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        super.onCreate();

    }

    @Override
    public void onDestroy() {
        // Stops the downloaders before removing the in-progress notification.
        stopDownloader();
        cancelNotifies();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Leaves the default behaviour in place. That default calls onStart, where the real
        // dispatch happens.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Without writable external storage, it shows a toast, sets status 1 and raises
        // "updateAPK" with null; no download starts.
        if (!SDTools.isExternalStorageWriteable()) {
            Toast.makeText(AppActivity.mActivity, "SD卡不存在或空间不足，不能下载！", Toast.LENGTH_SHORT).show();
            AppActivity.mActivity.runOnLuaThread(new Runnable(){

                @Override
                public void run() {
                    //设置下载状态
                    AppActivity.dict_set_int("version_status", "status", 1);
                    HandlerManager.getHandlerManager().luaCallEvent("updateAPK", null);
                }});
        } else {
            // A null intent, which the system can pass when it restarts a sticky service, starts
            // no flow but still reaches super.onStart.
            if (intent != null) {
                int startType = intent.getIntExtra(KEY_START_TYPE,
                        TYPE_DOWNLOAD_ONLINE_VERSION);
                String downloadPath = intent.getStringExtra(KEY_DOWNLOAD_PATH);
                String savePath = intent.getStringExtra(KEY_SAVE_PATH);
                // Both the URL and the save path must be non-empty for either flow to run.
                if (!TextUtils.isEmpty(downloadPath)
                        && !TextUtils.isEmpty(savePath)) {
                    switch (startType) {
                    case TYPE_DOWNLOAD_ONLINE_VERSION:
                        int threadNum = intent.getIntExtra(KEY_THREAD_NUM, 1);
                        // For the online flow, savePath is passed on as the save directory.
                        File saveDir = new File(savePath);
                        download(downloadPath, saveDir, threadNum);
                        break;
                    case TYPE_UPDATE_OFFLINE_VERSION:
                        // For the offline flow, savePath is passed to updateLocalVersion as
                        // savePath.
                        File file = new File(savePath);
                        updateLocalVersion(downloadPath, file);
                        break;
                    default:
                        break;
                    }
                } else {
                    // Returns before super.onStart and without any Lua event, so the caller gets
                    // no failure callback.
                    return;
                }
            }
            super.onStart(intent, startId);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
