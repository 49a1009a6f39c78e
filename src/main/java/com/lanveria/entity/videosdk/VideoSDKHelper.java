package com.lanveria.entity.videosdk;

import android.os.Handler;
import android.os.Message;

import com.lanveria.app.debug.Log;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.NetworkUtil;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videosdk.LanveriaVoice;
import com.example.tutorial.VideoProto;

import java.lang.ref.WeakReference;
import java.util.TreeMap;

public class VideoSDKHelper {
	private int mAppId;
	private int mUserId;
	private int mRoomId;
	/**
	 * A value of -1 means no user is known to have the microphone open. Code 69 sets it, code 68
	 * resets it, and the network-change handling reads it.
	 */
	private int mUserIdOpenMicrophone = -1;
	private int mRoomType;
	private int mFrameType;
	private int mOrientation;
	private boolean mBluetooth;
	// mAudioEnable: Audio模式下，是否开启麦克风
	private boolean mAudioEnable;
	// mSupport2G: Audio模式下，是否支持2G网络
	private boolean mSupport2G;
	private static VideoSDKHelper instance;
	
	private VideoSDKHelper(){ }
	
	/**
	 * Creates the instance on first use. initInstance checks again under the class lock, so two
	 * callers that both see null still end up with one object.
	 */
	public static VideoSDKHelper getInstance(){
		if(instance == null){
			initInstance();
		}
		return instance;
	}
	
	private static synchronized void initInstance(){
		if(instance == null){
			instance = new VideoSDKHelper();
		}
	}
	
	/**
	 * Any earlier LanveriaVoice session is destroyed before a new one is created. Room type, frame
	 * type, orientation and bluetooth are fixed values here. Results come back through mHandler.
	 */
	public void login(int appId, int userId, int roomId, boolean audioEnable, boolean support2g){
		if (LanveriaVoice.getInstance() != null) {
			LanveriaVoice.getInstance().destroy();
		}
		
		//以下参数由游戏传入
		mAppId = appId;
		mUserId = userId;
		mRoomId = roomId;
		mAudioEnable = audioEnable;
		mSupport2G = support2g;
		
		mRoomType = 1;
		mFrameType = Constants.Frame_352_288;
		mOrientation = Constants.ORI_H;
		mBluetooth = false;
		
		Log.v("-- robin --", "appId:" + mAppId + " userId:"
				+ mUserId + " roomId:" + mRoomId);
		
		LanveriaVoice.getInstance(Game.mActivity, mAppId, mUserId, mRoomId, 
				mRoomType, mFrameType, mSupport2G, mOrientation, mBluetooth,
				mAudioEnable, false, mHandler);
	}
	
	public void logout(){
		if (LanveriaVoice.getInstance() == null) {
			Log.v("-- robin --", "LanveriaVoice未登录");
		} else {
			LanveriaVoice.getInstance().destroy();
		}
	}
	
	public void openMicrophone(){
		if(LanveriaVoice.getInstance() == null){
			Log.v("-- robin --", "LanveriaVoice未登录");
		}else{
			LanveriaVoice.getInstance().openMicrophone(mRoomId, mUserId);
		}
	}
	
	public void closeMicrophone(){
		if(LanveriaVoice.getInstance() == null){
			Log.v("-- robin --", "LanveriaVoice未登录");
		}else{
			LanveriaVoice.getInstance().closeMicrophone(mRoomId, mUserId);
		}
	}
	
	/**
	 * mAudioEnable only changes while a session exists. controlMedia is given 1 to enable and 2 to
	 * disable.
	 */
	public void setAudioEnable(boolean audioEnable){
		if(LanveriaVoice.getInstance() == null){
			Log.v("-- robin --", "LanveriaVoice未登录");
		}else{
			mAudioEnable = audioEnable;
			
			if(mAudioEnable){
				LanveriaVoice.getInstance().controlMedia(mUserId, Constants.open_audio);
			}else{
				LanveriaVoice.getInstance().controlMedia(mUserId, Constants.close_audio);
			}
		}
	}
	
	public Handler mHandler = new VideoSDKHandler(this);
	
	/**
	 * Holds the helper weakly. Messages that arrive after the helper is gone are dropped.
	 */
	static class VideoSDKHandler extends Handler {
		private final WeakReference<VideoSDKHelper> mHelper;
		
		VideoSDKHandler(VideoSDKHelper helper){
			mHelper = new WeakReference<VideoSDKHelper>(helper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			VideoSDKHelper helper = mHelper.get();
			if(helper != null){
				helper.handleMessage(msg);
			}
		}
	}
	
	/**
	 * Unknown SDK codes are still forwarded, with cmd -1. The result is passed as what 1263 with a
	 * JSON string, for example {"cmd":8,"userId":42}. It is handed to the game handler directly on
	 * this thread, not queued.
	 */
	public void handleMessage(Message msg){
		int cmd = -1;
		final TreeMap<String, Object> values = new TreeMap<String, Object>();
		// SDK message codes mapped to VideoSDKConstants commands
		switch (msg.what) {
			case Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM:
				cmd = VideoSDKConstants.VIDEO_LOGIN_AUDIO_SUCCESS;
				break;
			case Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM:
				cmd = VideoSDKConstants.VIDEO_LOGIN_VIDEO_SUCCESS;
				break;
			case Constants.LOGIN_ROOM_ERROR:
				cmd = VideoSDKConstants.VIDEO_LOGIN_FAIL;
				break;
			case Constants.APPLY_MIC_SUCCESS:
				cmd = VideoSDKConstants.VIDEO_OPEN_MICROPHONE_SUCCESS;
				break;
			case Constants.APPLY_MIC_FAILED:
				cmd = VideoSDKConstants.VIDEO_OPEN_MICROPHONE_FAIL;
				break;
			case Constants.DOWN_MIC_SUCCESS:
				cmd = VideoSDKConstants.VIDEO_CLOSE_MICROPHONE_SUCCESS;
				break;
			case Constants.DOWN_MIC_FAILED:
				cmd = VideoSDKConstants.VIDEO_CLOSE_MICROPHONE_FAIL;
				break;
			case Constants.LEAVE_ROOM_NOTIFY:
				cmd = VideoSDKConstants.VIDEO_LEAVE_ROOM_NOTIFY;
				values.put("userId", msg.arg1);
				break;
			case Constants.ON_THE_MIC:
				// msg.obj must be an Integer here. A positive id means the microphone was opened;
				// zero or a negative id means it was closed.
				int userId = (Integer)msg.obj;
				// cmd中 11-开麦 12-关麦
				cmd = userId > 0 ? VideoSDKConstants.VIDEO_OPEN_MICROPHONE_NOTIFY : VideoSDKConstants.VIDEO_CLOSE_MICROPHONE_NOTIFY;
				values.put("userId", userId);
				break;
			case Constants.ERROR_MIC:
				cmd = VideoSDKConstants.VIDEO_OPEN_ERROR;
				break;
			
			case Constants.NET_WORK_CHANGE:
				cmd = VideoSDKConstants.VIDEO_NETWORK_CHANGE;
				values.put("networkType", LanveriaVoice.getInstance().getNetWorkValue());
				break;
				
			case Constants.UP_MIC_NOTIFY:
				cmd = VideoSDKConstants.VIDEO_OPEN_MICROPHONE_NOTIFY;
				VideoProto.PlayerInfo playerInfo = (VideoProto.PlayerInfo)msg.obj;
				// A null obj still sends the cmd, but without a userId, and mUserIdOpenMicrophone
				// is left unchanged.
				if(playerInfo != null){
					values.put("userId", playerInfo.getUserId());
					mUserIdOpenMicrophone = playerInfo.getUserId();
				}
				break;
				
			case Constants.DOWN_MIC_NOTIFY:
				cmd = VideoSDKConstants.VIDEO_CLOSE_MICROPHONE_NOTIFY;
				VideoProto.PlayerInfo playerInfo2 = (VideoProto.PlayerInfo)msg.obj;
				if(playerInfo2 != null){
					values.put("userId", playerInfo2.getUserId());
					mUserIdOpenMicrophone = -1;
				}
				break;
				
			case Constants.APPLY_MIC_FAILED_EXT:
				cmd = VideoSDKConstants.VIDEO_EXIST_OPEN_MICROPHONE;
				VideoProto.PlayerInfo playerInfo3 = (VideoProto.PlayerInfo)msg.obj;
				if(playerInfo3 != null){
					values.put("userId", playerInfo3.getUserId());
				}
				break;
				
			default:
				break;
		}
		
		values.put("cmd", cmd);
		JsonUtil json = new JsonUtil(values);
		String jsonResult = json.toString();
		Log.v("-- robin -- result ", jsonResult);
		
		Message msgResult = new Message();
		msgResult.what = 1263;
		msgResult.obj = jsonResult;
		
		//专门针对切换2G网络，再主动调用关麦
		if(cmd == VideoSDKConstants.VIDEO_NETWORK_CHANGE){
			int netWorkType = LanveriaVoice.getInstance().getNetWorkValue();
			// && binds tighter than ||. The test reads as (network 2 and no 2G support) or network
			// -1.
			if(netWorkType == NetworkUtil.NETWORK_2G && !mSupport2G || netWorkType == NetworkUtil.NETWORK_NONE){
				if(mUserIdOpenMicrophone > 0){
					// auto close microphone
					TreeMap<String, Object> valuesAutoClose = new TreeMap<String, Object>();
					valuesAutoClose.put("cmd", VideoSDKConstants.VIDEO_CLOSE_MICROPHONE_NOTIFY);
					valuesAutoClose.put("userId", mUserIdOpenMicrophone);
					JsonUtil jsonAutoClose = new JsonUtil(valuesAutoClose);
					String jsonResultAutoClose = jsonAutoClose.toString();
					Log.v("-- robin -- result ", jsonResultAutoClose);
					
					Message msgResultAutoClose = new Message();
					msgResultAutoClose.what = 1263;
					msgResultAutoClose.obj = jsonResultAutoClose;
					// The synthetic close notice reaches the game before the network-change
					// result.
					Game.getGameHandler().handleMessage(msgResultAutoClose);
				}
			}
		}
		
		Game.getGameHandler().handleMessage(msgResult);
	}
}
