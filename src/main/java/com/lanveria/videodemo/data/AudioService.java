/*
 * Runs the audio UDP channel as a singleton on top of UdpMedia, sending from the shared
 * AudioUDP.mSendBuf queue. startService first releases any previous instance. It then registers a
 * connectivity receiver on the LanveriaVoice activity's application context and starts the send
 * and receive loops; release undoes all three steps. Incoming packets are only parsed and logged.
 */
package com.lanveria.videodemo.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.example.tutorial.VideoProto;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videosdk.LanveriaVoice;

/**
 * The room's audio over UDP: sends AudioUDP.mSendBuf to the room's audio port and receives the
 * room's audio. While logged in, a connectivity change reaches the caller's handler as 88.
 */
public class AudioService extends UdpMedia {

	private static AudioService mInstance;
	private Context mContext;

	private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LanveriaVoice voice = LanveriaVoice.getInstance();
			// isInitialStickyBroadcast drops the broadcast that Android replays at registration,
			// so only changes after start reach the handler; changes are also dropped when not
			// logged into a room.
			if (isInitialStickyBroadcast() || voice == null || !Constants.loginRoom)
				return;
			voice.mMessageHandler.sendEmptyMessage(Constants.NET_WORK_CHANGE);
		}
	};

	private AudioService() {
		super(AudioUDP.mSendBuf);
	}

	/** The running service, or null. */
	public static AudioService getInstance() {
		return mInstance;
	}

	public static synchronized void startService() {
		if (mInstance != null)
			mInstance.release();
		AudioService service = new AudioService();
		LanveriaVoice voice = LanveriaVoice.getInstance();
		if (voice != null && voice.mActivity != null) {
			// The receiver is registered only when LanveriaVoice has an activity; otherwise
			// mContext stays null and release skips the unregister step.
			service.mContext = voice.mActivity.getApplicationContext();
			service.mContext.registerReceiver(service.mNetReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		service.start();
		mInstance = service;
	}

	@Override
	int port() {
		return CacheRef.getInstance().getAudioProt();
	}

	@Override
	void received(byte[] data) {
		try {
			// parse throws on datagrams that are too short or malformed; the catch logs them and
			// drops them.
			VideoProto.VideoMessage msg = parse(data);
			LogUtils.d("AudioService", "audio from " + msg.getMessageHead().getUserId() + ", " + data.length + " bytes");
		} catch (Exception e) {
			LogUtils.d("AudioService", "bad audio packet");
		}
	}

	public void release() {
		stop();
		if (mContext != null) {
			mContext.unregisterReceiver(mNetReceiver);
			mContext = null;
		}
		// This uses the same class lock as startService, and it clears mInstance only while
		// mInstance is this object. A late release of an old instance therefore never removes a
		// newer one.
		synchronized (AudioService.class) {
			if (mInstance == this)
				mInstance = null;
		}
	}
}
