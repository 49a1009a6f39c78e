/*
 * Manages one audio/video room session, driven by messages. The factory getInstance overload
 * destroys any previous instance and builds a new one. Its constructor stores the room settings
 * and, when the user and room IDs are both nonzero, starts GetParams on a worker thread to fetch
 * the server address. GetParams posts its result to mHandler, which moves the session on by step:
 * after parameters arrive it connects ClientVedio, on the connection-success code it logs into the
 * room, and after login it restarts the audio services (and the video service for one room kind).
 * mHandler also relays microphone, leave-room and per-seat video events to the caller's Handler.
 * The static flag Constants.loginRoom is shared across these steps and is reset by SDKlogout.
 */
package com.lanveria.videosdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import lanveria.speex.VoiceManager;

import com.lanveria.util.NetworkUtil;
import com.lanveria.videodemo.data.AudioService;
import com.lanveria.videodemo.data.ClientVedio;
import com.lanveria.videodemo.data.VideoService;
import com.lanveria.videodemo.listener.AudioRoomListener;
import com.lanveria.videodemo.utils.ApiUtils;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.FetchSDKParams;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.NetUtils;
import com.lanveria.videodemo.utils.VideoView1;
import com.example.tutorial.VideoProto;

import h264.com.AVDecoder1Service;
import h264.com.AVDecoder2Service;
import h264.com.AVDecoder3Service;
import h264.com.AVDecoder4Service;
import h264.com.AVDecoder5Service;
import h264.com.AVDecoder6Service;
import h264.com.AVDecoder7Service;
import h264.com.VideoManager1;
import h264.com.VideoManager2;
import h264.com.VideoManager3;
import h264.com.VideoManager4;
import h264.com.VideoManager5;
import h264.com.VideoManager6;
import h264.com.VideoManager7;

public class LanveriaVoice {

    /**
     * Holds the current session. Both the constructor and the factory assign it, and destroy()
     * sets it back to null.
     */
    public static LanveriaVoice    mInstance;
    /**
     * Serves only as the monitor for the factory's synchronized block.
     */
    private static byte[]       syncKey = new byte[0];
    public Activity             mActivity;

    public int                  mAppId = 0;
    public int                  mUID = 0;
    public int                  mRoomID = 0;
    /**
     * Compared with Constants.Frame_352_288 at login. Any other value selects 640x480.
     */
    public int                  mVideoFrameType = 0;
    /**
     * Network type read once in the constructor and sent with the CON_SUCC login. It does not
     * follow later network changes.
     */
    public int                  mNetWorkType = 0;
    public boolean              mIsBlue = false;
    public int                  mOrientation = 0;
    /**
     * The room type and the audio/video switches are copied from the constructor and passed to
     * every ApiUtils.loginVideoRoom call.
     */
    private int                 mRoomType = 0;
    private boolean             bOpenAudio = false;
    private boolean             bOpenVideo = false;
    /**
     * Checked only in the audio-only login case, where a 2G network without this flag turns the
     * login into an error.
     */
    private boolean             bSupport2G = false;
    public static float         mVol = 1.0f;

    /**
     * The caller's Handler, which receives every event mHandler relays. mHandler calls it without
     * a null check, so it must be set before the first message arrives.
     */
    public Handler              mMessageHandler;

    /**
     * Returns null until the factory overload has run, and again after destroy() clears the field.
     */
    public static LanveriaVoice getInstance() {
        return mInstance;
    }

    /**
     * Destroys the old instance first, which logs out and releases every service. The new session
     * therefore starts from released services. The lock covers only this swap. The constructor may
     * already have started the parameter fetch before this method returns.
     */
    public static LanveriaVoice getInstance(Activity mActivity, int iAppId,
            int iUserId, int iRoomId, int iRoomType, int iFrameType, boolean bSupport2G,
            int iOrientation, boolean bIsBlue, boolean bOpenAudio, boolean bOpenVideo, Handler msgHandler) {
        synchronized (syncKey) {
            if (mInstance != null) {
                mInstance.destroy();
            }
            mInstance = new LanveriaVoice(mActivity, iAppId, iUserId, iRoomId, iRoomType,
                    iFrameType, bSupport2G, iOrientation, bIsBlue, bOpenAudio, bOpenVideo, msgHandler);
        }
        return mInstance;
    }

    static {
        // Both native libraries are loaded when the class is initialized, before any instance or
        // static method can run.
        System.loadLibrary("lanveria_audio");
        System.loadLibrary("webrtc_ns");
    }

    // 处理SDK内部消息，并转发给调用方的Handler
    public Handler mHandler = new Handler() {
        // The no-argument Handler is bound to the Looper of the thread that builds the instance.
        // GetParams depends on this to bring its result back from the worker thread.
        public void handleMessage(Message msg) {
            // Reused by the seven per-seat video cases below to build the message sent to the
            // caller.
            Message msgTemp = null;

            switch (msg.what) {

                case Constants.APPLY_MIC_SUCCESS: {

                    // Recording is started here, before the success code is relayed to the caller.
                    VoiceManager.getInstance().StartAudioRecord();

                    mMessageHandler.sendEmptyMessage(Constants.APPLY_MIC_SUCCESS);
                }
                    break;

                case Constants.APPLY_MIC_FAILED: {

                    // This case and the DOWN_MIC cases below only relay the code unchanged.
                    mMessageHandler.sendEmptyMessage(Constants.APPLY_MIC_FAILED);
                }
                    break;

                case Constants.DOWN_MIC_SUCCESS: {

                    mMessageHandler.sendEmptyMessage(Constants.DOWN_MIC_SUCCESS);
                }
                    break;

                case Constants.DOWN_MIC_FAILED: {

                    mMessageHandler.sendEmptyMessage(Constants.DOWN_MIC_FAILED);
                }
                    break;

                // Only positive user IDs are passed on; zero or negative values are dropped without
                // notice.
                case Constants.LEAVE_ROOM_NOTIFY: {
                    if (msg == null) {
                        return;
                    }
                    int userId = msg.arg1;
                    if (userId > 0) {
                        // The message is obtained from the caller's Handler so that sendToTarget
                        // delivers it there.
                        Message newMsg = mMessageHandler.obtainMessage(Constants.LEAVE_ROOM_NOTIFY);
                        newMsg.arg1 = userId;
                        newMsg.sendToTarget();
                    }
                }
                    break;

                case Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM: {

                    if (msg == null) {
                        return;
                    }
                    // The flag is set before the 2G check, so it is already true when that check
                    // reports the login as an error.
                    Constants.loginRoom = true;
                    LogUtils.f("LanveriaReceiver", " 登陆房间成功,重新初始化 音频服务");

                    // The network type is read again here rather than taken from mNetWorkType, so
                    // a drop to 2G after construction is still caught. In that case no audio
                    // service is started.
                    if (NetUtils.GetNetworkType(mActivity) == NetworkUtil.NETWORK_2G && !bSupport2G) {
                        LogUtils.f("LanveriaReceiver", " 当前网络为2G状态，且不支持2G,处理为登陆失败");
                        mMessageHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
                        break;
                    }
                    // Existing audio service and player instances are released before new ones
                    // start, so each login begins with fresh instances.
                    if (null != AudioService.getInstance())
                        AudioService.getInstance().release();
                    AudioService.startService();

                    if (null != VoiceManager.getInstance()) {
                        VoiceManager.getInstance().release();
                    }
                    VoiceManager.getInstance().StartAudioPlay();

                    mMessageHandler.sendEmptyMessage(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);

                    // ON_THE_MIC reaches the caller 1.5 seconds after the login notice. It carries
                    // the login message's arg2, boxed as an Integer in obj.
                    Message msgSpeak = LanveriaVoice.getInstance().mMessageHandler
                            .obtainMessage(Constants.ON_THE_MIC);
                    msgSpeak.obj = msg.arg2;
                    mMessageHandler.sendMessageDelayed(msgSpeak, 1500);
                }
                    break;
                case Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM: {

                    // Unlike the audio-only case, this case is guarded by loginRoom, so a repeat
                    // of this message while logged in is ignored until SDKlogout clears the flag.
                    // There is no 2G check on this path.
                    if (!Constants.loginRoom) {
                        Constants.loginRoom = true;
                        if (null != AudioService.getInstance())
                            AudioService.getInstance().release();
                        AudioService.startService();

                        // This room kind also restarts the video service, between the audio
                        // service and the player.
                        if (null != VideoService.getInstance())
                            VideoService.getInstance().release();
                        VideoService.startService();
                        if (null != VoiceManager.getInstance()) {
                            VoiceManager.getInstance().release();
                        }
                        VoiceManager.getInstance().StartAudioPlay();
                        mMessageHandler.sendEmptyMessage(Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM);
                    }
                }
                    break;

                case Constants.APPLY_MIC_FAILED_EXT: {
                    if (msg == null) {
                        return;
                    }
                    // The PlayerInfo carried in obj is passed on as is in a new message on the
                    // caller's Handler.
                    VideoProto.PlayerInfo tmpPlayer = (VideoProto.PlayerInfo) msg.obj;
                    Message newMsg = mMessageHandler.obtainMessage(Constants.APPLY_MIC_FAILED_EXT);
                    newMsg.obj = tmpPlayer;
                    newMsg.sendToTarget();
                }
                    break;

                case Constants.CHANGE_VIDEOSERVICE1: {

                    // Every seat case repeats the same steps: clear that seat's decoder queue,
                    // release and restart its VideoManager, then report to the caller. Clearing
                    // first means the restarted service begins with an empty queue.
                    AVDecoder1Service.mRingQueue.clear();
                    if (VideoManager1.getInstance() != null) {
                        VideoManager1.getInstance().release();
                    }
                    VideoManager1.getInstance().startService();

                    // All seven seats report under the single code CHANGE_VIDEOSERVICE. arg1
                    // carries the seat number and arg2 the user ID that CacheRef holds for that
                    // seat, so seat 2 sends arg1 2 and getSUserID().
                    msgTemp = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
                    msgTemp.arg1 = 1;
                    msgTemp.arg2 = CacheRef.getInstance().getFUserID();
                    msgTemp.sendToTarget();

                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE2: {

                    AVDecoder2Service.mRingQueue.clear();
                    if (VideoManager2.getInstance() != null) {
                        VideoManager2.getInstance().release();
                    }
                    VideoManager2.getInstance().startService();

                    msgTemp = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
                    msgTemp.arg1 = 2;
                    msgTemp.arg2 = CacheRef.getInstance().getSUserID();

                    msgTemp.sendToTarget();

                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE3: {

                    AVDecoder3Service.mRingQueue.clear();
                    if (VideoManager3.getInstance() != null) {
                        VideoManager3.getInstance().release();
                    }
                    VideoManager3.getInstance().startService();

                    msgTemp = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
                    msgTemp.arg1 = 3;
                    msgTemp.arg2 = CacheRef.getInstance().get3UserID();

                    msgTemp.sendToTarget();
                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE4: {

                    AVDecoder4Service.mRingQueue.clear();
                    if (VideoManager4.getInstance() != null) {
                        VideoManager4.getInstance().release();
                    }
                    VideoManager4.getInstance().startService();

                    msgTemp = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
                    msgTemp.arg1 = 4;
                    msgTemp.arg2 = CacheRef.getInstance().get4UserID();

                    msgTemp.sendToTarget();

                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE5: {

                    AVDecoder5Service.mRingQueue.clear();
                    if (VideoManager5.getInstance() != null) {
                        VideoManager5.getInstance().release();
                    }
                    VideoManager5.getInstance().startService();

                    msgTemp = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
                    msgTemp.arg1 = 5;
                    msgTemp.arg2 = CacheRef.getInstance().get5UserID();

                    msgTemp.sendToTarget();
                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE6: {

                    AVDecoder6Service.mRingQueue.clear();
                    if (VideoManager6.getInstance() != null) {
                        VideoManager6.getInstance().release();
                    }
                    VideoManager6.getInstance().startService();

                    msgTemp = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
                    msgTemp.arg1 = 6;
                    msgTemp.arg2 = CacheRef.getInstance().get6UserID();

                    msgTemp.sendToTarget();
                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE7: {

                    AVDecoder7Service.mRingQueue.clear();
                    if (VideoManager7.getInstance() != null) {
                        VideoManager7.getInstance().release();
                    }
                    VideoManager7.getInstance().startService();

                    msgTemp = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
                    msgTemp.arg1 = 7;
                    msgTemp.arg2 = CacheRef.getInstance().get7UserID();

                    msgTemp.sendToTarget();
                }
                    break;
                case Constants.CON_SUCC: {

                    LogUtils.f("LanveriaReceiver", " 连接成功，开始登陆房间");
                    // An exception from the login call is passed on as a failed login (64).
                    try {
                        // The size defaults to 640x480, and only Frame_352_288 switches it to
                        // 352x288. Width is passed before height.
                        int th = 480;
                        int tw = 640;
                        if (mVideoFrameType == Constants.Frame_352_288) {
                            th = 288;
                            tw = 352;
                        }
                        // This login uses the stored fields, while SDKLogin takes the same values
                        // as arguments.
                        ApiUtils.loginVideoRoom(mAppId, mUID, tw, th, mRoomID,
                                mRoomType, mNetWorkType, bOpenAudio, bOpenVideo);

                    } catch (Exception e) {
                        mMessageHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
                    }
                }
                    break;

                case Constants.INIT_SUCC: {
                    // Uses the IP and port that getSDKParams stored in CacheRef, so it depends on
                    // GetParams having succeeded first. Each connection gets a new
                    // AudioRoomListener.
                    ClientVedio.getInstance().connectAsyn(0, CacheRef.getInstance().mIP,
                            CacheRef.getInstance().mPort,
                            new AudioRoomListener());
                }
                    break;
                case Constants.BLUETOOTH_INIT_SUCC: {
                    mMessageHandler.sendEmptyMessage(Constants.BLUETOOTH_INIT_SUCC);
                }
                    break;
                case Constants.RECONN_COMMAND: {
                    ApiUtils.reconnectControlConnection();
                }
                    break;
                case Constants.INIT_FAILED:
                // A failed parameter fetch and a login error both reach the caller as
                // LOGIN_ROOM_ERROR.
                case Constants.LOGIN_ROOM_ERROR: {
                    mMessageHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
                }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Runs getSDKParams() off the UI thread, because it makes an HTTP request. Success posts 85 to
     * start the connection. Failure posts 84, which mHandler passes on as a failed login (64).
     * The Boolean result is always null and unused.
     */
    public class GetParams extends AsyncTask<Object, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            int res = getSDKParams();
            if (res <= 0) {
                mHandler.sendEmptyMessage(Constants.INIT_FAILED);
            }
            else {
                mHandler.sendEmptyMessage(Constants.INIT_SUCC);
            }
            // Any result of zero or below counts as a failure.
            return null;
        }

    }

    /**
     * Stores the settings and reads the network type. If the user ID or room ID is 0, no
     * parameters are fetched, so the mHandler chain never starts.
     */
    private LanveriaVoice(Activity mActivity, int iAppId,
            int iUserId, int iRoomId, int iRoomType, int iFrameType, boolean bSupport2G,
            int iOrientation, boolean bIsBlue, boolean bOpenAudio, boolean bOpenVideo, Handler msgHandler) {
        this.mActivity = mActivity;
        mAppId = iAppId;
        mUID = iUserId;
        mRoomID = iRoomId;
        mRoomType = iRoomType;
        mVideoFrameType = iFrameType;
        this.bSupport2G = bSupport2G;
        mOrientation = iOrientation;
        mIsBlue = bIsBlue;
        this.bOpenAudio = bOpenAudio;
        this.bOpenVideo = bOpenVideo;
        mMessageHandler = msgHandler;
        // mInstance is also assigned here, so getInstance() already returns this object while
        // GetParams, started below, runs.
        mInstance = this;
        mNetWorkType = NetUtils.GetNetworkType(mActivity);

        if (0 != mUID && 0 != mRoomID) {
            // The user ID is put into CacheRef before the fetch starts.
            CacheRef.getInstance().setUserID(mUID);
            // The string argument is ignored, because doInBackground does not read its params.
            new GetParams().execute("");
        }

    }

    /**
     * Drops the Activity reference, logs out, then clears mInstance, so getInstance() returns null
     * afterwards. The factory calls this on the old instance before building a new one.
     */
    public void destroy() {
        if (null != mActivity) {
            mActivity = null;
        }
        SDKlogout();
        mInstance = null;

    }

    /**
     * Chooses the frame size the same way CON_SUCC does, but takes the app, user, room and network
     * values from the arguments. The audio and video switches still come from the fields. An
     * exception is posted to mHandler, which relays it to the caller as LOGIN_ROOM_ERROR.
     */
    public void SDKLogin(int iAppId, int iUId, int iFrameType, int iRoomId, int iRoomType,
            int iNetWorkType) {
        int th = 0;
        int tw = 0;
        if (iFrameType == Constants.Frame_352_288) {
            th = 288;
            tw = 352;
        }
        else {
            th = 480;
            tw = 640;
        }

        try {
            ApiUtils.loginVideoRoom(iAppId, iUId, tw, th, iRoomId, iRoomType,
                    iNetWorkType, bOpenAudio, bOpenVideo);
        } catch (Exception e) {
            mHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
        }
    }

    /**
     * Clearing loginRoom first lets a later video-room login message restart the services. The
     * method releases the voice player, the audio and video services, all seven seat managers and
     * the client connection, checking each for null first, and then calls CacheRef.release().
     * mInstance itself is left set.
     */
    public void SDKlogout() {
        Constants.loginRoom = false;
        if (null != VoiceManager.getInstance()) {
            VoiceManager.getInstance().release();
        }

        if (null != AudioService.getInstance())
            AudioService.getInstance().release();

        if (null != VideoService.getInstance())
            VideoService.getInstance().release();

        if (VideoManager1.getInstance() != null) {
            VideoManager1.getInstance().release();
        }
        if (VideoManager2.getInstance() != null) {
            VideoManager2.getInstance().release();

        }
        if (VideoManager3.getInstance() != null) {
            VideoManager3.getInstance().release();
        }
        if (VideoManager4.getInstance() != null) {
            VideoManager4.getInstance().release();
        }
        if (VideoManager5.getInstance() != null) {
            VideoManager5.getInstance().release();
        }
        if (VideoManager6.getInstance() != null) {
            VideoManager6.getInstance().release();
        }
        if (VideoManager7.getInstance() != null) {
            VideoManager7.getInstance().release();
        }

        if (null != ClientVedio.getInstance())
            ClientVedio.getInstance().release();
        CacheRef.release();

    }

    /**
     * iAppId is not used. Without a network the request is skipped silently. Any exception,
     * including one from a null getInstance(), is passed on as a failed opening (2).
     */
    public void openMicrophone(int iAppId, int iSeatId) {
        try {

            {
                // Both the network check and the request use the Activity of the instance that
                // getInstance() returns.
                NetUtils utils = new NetUtils(getInstance().mActivity);
                if (!utils.isNetWork())
                    return;
                ApiUtils.applyMicroPhone(iSeatId, CacheRef.getInstance()
                        .getSeatID(), "");
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(Constants.APPLY_MIC_FAILED);
        }
    }

    /**
     * Follows the same steps as openMicrophone. Without a network it returns silently, and any
     * exception is relayed as DOWN_MIC_FAILED.
     */
    public void closeMicrophone(int iAppId, int iSeatId) {
        try {

            {
                NetUtils utils = new NetUtils(getInstance().mActivity);
                if (!utils.isNetWork())
                    return;
                ApiUtils.abandonMicroPhone(iSeatId, CacheRef.getInstance()
                        .getSeatID(), "");

                // Recording is released only after the abandon request has been sent without
                // throwing.
                VoiceManager.getInstance().ReleaseAudioRecord();
            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(Constants.DOWN_MIC_FAILED);
        }
    }

    /**
     * Returns silently without a network. Unlike the microphone methods, an exception here posts
     * no message to anyone.
     */
    public void controlMedia(int iSeatId, int iType) {
        try {

            {
                NetUtils utils = new NetUtils(getInstance().mActivity);
                if (!utils.isNetWork())
                    return;
                ApiUtils.switchAudioVideo(iSeatId, iType);
            }
        } catch (Exception e) {
        }
    }

    /***
     * 获取服务端参数
     * 
     * @return 0代表失败，1代表成功
     */
    public int getSDKParams() {
        // The reply is expected to be "host:port". Any other number of colons fails the length
        // check. For example, "a:b:c" splits into three parts, and "host:" splits into one,
        // because split drops trailing empty strings.
        String httpResult = FetchSDKParams.getRequest(mRoomID, mAppId, mUID);
        if (httpResult == null || httpResult.length() <= 0) {
            return 0;
        }

        String[] infos = httpResult.split(":");
        if (infos == null || infos.length != 2) {
            return 0;
        }

        String ip = infos[0];
        if (ip == null || ip.length() <= 0) {
            return 0;
        }
        // The IP is stored before the port is checked. A reply with a good host but a bad port
        // leaves the new IP in CacheRef while still returning 0.
        CacheRef.getInstance().mIP = ip;

        String port = infos[1];
        if (port == null || port.length() <= 0) {
            return 0;
        }

        // A non-numeric port returns 0. Example: "host:8000" stores 8000 and returns 1.
        int p;
        try {
            p = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return 0;
        }
        CacheRef.getInstance().mPort = p;
        return 1;
    }

    /**
     * 按座位生成远端视频视图，尺寸取决于该座位的帧类型和方向
     * 
     * @param type
     *            座位号（1-7）
     */
    public VideoView1 generVideoView(int type) {
        int th = 0;
        int tw = 0;
        // Each seat reads its own frame type and orientation from CacheRef. Frame_352_288 gives
        // 352x288 and any other type gives 640x480. Width and height are swapped unless the
        // orientation is ORI_H. For example, seat 3 with Frame_352_288 and a non-ORI_H orientation
        // gives tw 288 and th 352. A seat outside 1 to 7 leaves both values at 0.
        switch (type) {
            case 1: {
                if (CacheRef.getInstance().mFrameType1 == Constants.Frame_352_288) {
                    if (CacheRef.getInstance().mFrameOri1 == Constants.ORI_H) {
                        th = 288;
                        tw = 352;
                    } else {
                        th = 352;
                        tw = 288;
                    }
                } else {
                    if (CacheRef.getInstance().mFrameOri1 == Constants.ORI_H) {
                        th = 480;
                        tw = 640;
                    } else {
                        th = 640;
                        tw = 480;
                    }
                }
            }
                break;
            case 2: {
                if (CacheRef.getInstance().mFrameType2 == Constants.Frame_352_288) {
                    if (CacheRef.getInstance().mFrameOri2 == Constants.ORI_H) {
                        th = 288;
                        tw = 352;
                    } else {
                        th = 352;
                        tw = 288;
                    }
                } else {
                    if (CacheRef.getInstance().mFrameOri2 == Constants.ORI_H) {
                        th = 480;
                        tw = 640;
                    } else {
                        th = 640;
                        tw = 480;
                    }
                }
            }
                break;
            case 3: {
                if (CacheRef.getInstance().mFrameType3 == Constants.Frame_352_288) {
                    if (CacheRef.getInstance().mFrameOri3 == Constants.ORI_H) {
                        th = 288;
                        tw = 352;
                    } else {
                        th = 352;
                        tw = 288;
                    }
                } else {
                    if (CacheRef.getInstance().mFrameOri3 == Constants.ORI_H) {
                        th = 480;
                        tw = 640;
                    } else {
                        th = 640;
                        tw = 480;
                    }
                }
            }
                break;
            case 4: {

                if (CacheRef.getInstance().mFrameType4 == Constants.Frame_352_288) {
                    if (CacheRef.getInstance().mFrameOri4 == Constants.ORI_H) {
                        th = 288;
                        tw = 352;
                    } else {
                        th = 352;
                        tw = 288;
                    }
                } else {
                    if (CacheRef.getInstance().mFrameOri4 == Constants.ORI_H) {
                        th = 480;
                        tw = 640;
                    } else {
                        th = 640;
                        tw = 480;
                    }
                }
            }
                break;
            case 5: {

                if (CacheRef.getInstance().mFrameType5 == Constants.Frame_352_288) {
                    if (CacheRef.getInstance().mFrameOri5 == Constants.ORI_H) {
                        th = 288;
                        tw = 352;
                    } else {
                        th = 352;
                        tw = 288;
                    }
                } else {
                    if (CacheRef.getInstance().mFrameOri5 == Constants.ORI_H) {
                        th = 480;
                        tw = 640;
                    } else {
                        th = 640;
                        tw = 480;
                    }
                }
            }
                break;
            case 6: {
                if (CacheRef.getInstance().mFrameType6 == Constants.Frame_352_288) {
                    if (CacheRef.getInstance().mFrameOri6 == Constants.ORI_H) {
                        th = 288;
                        tw = 352;
                    } else {
                        th = 352;
                        tw = 288;
                    }
                } else {
                    if (CacheRef.getInstance().mFrameOri6 == Constants.ORI_H) {
                        th = 480;
                        tw = 640;
                    } else {
                        th = 640;
                        tw = 480;
                    }
                }
            }
                break;
            case 7: {
                if (CacheRef.getInstance().mFrameType7 == Constants.Frame_352_288) {
                    if (CacheRef.getInstance().mFrameOri7 == Constants.ORI_H) {
                        th = 288;
                        tw = 352;
                    } else {
                        th = 352;
                        tw = 288;
                    }
                } else {
                    if (CacheRef.getInstance().mFrameOri7 == Constants.ORI_H) {
                        th = 480;
                        tw = 640;
                    } else {
                        th = 640;
                        tw = 480;
                    }
                }
            }
                break;
            default:
                break;
        }
        // The view is built with the Activity of the instance that getInstance() returns.
        return new VideoView1(getInstance().mActivity, tw, th, type);
    }

    public int getNetWorkValue() {

        // Reads the network type again on every call, while mNetWorkType keeps the value from
        // construction.
        return NetUtils.GetNetworkType(mActivity);
    }
}
