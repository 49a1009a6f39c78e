package com.lanveria.videodemo.listener;

import android.os.Handler;
import android.os.Message;

import com.example.tutorial.VideoProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videosdk.LanveriaVoice;

/**
 * Turns the control connection's events and the room's replies and notices into message codes:
 * those LanveriaVoice.mHandler handles go there, the notices it doesn't handle go to the caller's
 * handler. Runs on the connection's thread.
 */
public class AudioRoomListener {

	/** The seat video codes for slots 1 to 7. */
	private static final int[] SEAT_CODES = { Constants.CHANGE_VIDEOSERVICE1, Constants.CHANGE_VIDEOSERVICE2,
			Constants.CHANGE_VIDEOSERVICE3, Constants.CHANGE_VIDEOSERVICE4, Constants.CHANGE_VIDEOSERVICE5,
			Constants.CHANGE_VIDEOSERVICE6, Constants.CHANGE_VIDEOSERVICE7 };

	public AudioRoomListener() {
	}

	public void onConnected() {
		Constants.isOnRecontentAccess = false;
		send(false, Constants.CON_SUCC, 0, 0, null);
	}

	/** The first connect failed: the login fails. */
	public void onConnectFailed() {
		Constants.isOnRecontentAccess = false;
		send(false, Constants.LOGIN_ROOM_ERROR, 0, 0, null);
	}

	/** A working connection dropped: ask for the reconnect. */
	public void onDisconnected() {
		Constants.isOnRecontentAccess = false;
		send(false, Constants.RECONN_COMMAND, 0, 0, null);
	}

	public void onMessage(VideoProto.VideoMessage message) throws InvalidProtocolBufferException {
		String name = message.getMessageHead().getMessageBodyName();
		LogUtils.d("AudioRoomListener", "got " + name);
		if ("LoginVideoRoomResponse".equals(name)) {
			onLogin(VideoProto.LoginVideoRoomResponse.parseFrom(message.getMessageBody()));
		} else if ("UpMicResponse".equals(name)) {
			VideoProto.UpMicResponse res = VideoProto.UpMicResponse.parseFrom(message.getMessageBody());
			if (res.getResult() == 0)
				send(false, Constants.APPLY_MIC_SUCCESS, 0, 0, null);
			else if (res.hasPlayerInfo())
				send(false, Constants.APPLY_MIC_FAILED_EXT, 0, 0, res.getPlayerInfo());
			else
				send(false, Constants.APPLY_MIC_FAILED, 0, 0, null);
		} else if ("DownMicResponse".equals(name)) {
			VideoProto.DownMicResponse res = VideoProto.DownMicResponse.parseFrom(message.getMessageBody());
			send(false, res.getResult() == 0 ? Constants.DOWN_MIC_SUCCESS : Constants.DOWN_MIC_FAILED, 0, 0, null);
		} else if ("UpMicNotify".equals(name)) {
			send(true, Constants.UP_MIC_NOTIFY, 0, 0,
					VideoProto.UpMicNotify.parseFrom(message.getMessageBody()).getPlayerInfo());
		} else if ("DownMicNotify".equals(name)) {
			send(true, Constants.DOWN_MIC_NOTIFY, 0, 0,
					VideoProto.DownMicNotify.parseFrom(message.getMessageBody()).getPlayerInfo());
		} else if ("LeaveRoomNotify".equals(name)) {
			VideoProto.PlayerInfo player = VideoProto.LeaveRoomNotify.parseFrom(message.getMessageBody()).getPlayerInfo();
			CacheRef.getInstance().removePlayInfoList(player);
			send(false, Constants.LEAVE_ROOM_NOTIFY, player.getUserId(), 0, null);
		} else if ("MediaControlResponse".equals(name)) {
			VideoProto.MediaControlResponse res = VideoProto.MediaControlResponse.parseFrom(message.getMessageBody());
			// Success: 70 to 73 by control (LanveriaVoice has no case for them); failure: 87.
			if (res.getResult() == 0)
				send(false, Constants.OPEN_AUDIO_SUCCESS + res.getMediaControl().getNumber(), 0, 0, null);
			else
				send(true, Constants.ERROR_MIC, 0, 0, null);
		}
	}

	/**
	 * Fills CacheRef, then answers 52 to 55 by room type (arg1 seat, arg2 the user holding the
	 * microphone or 0), or 64 on a refusal. In a video room each seat taken by another player
	 * gets its video code.
	 */
	private void onLogin(VideoProto.LoginVideoRoomResponse res) {
		if (res.getResult() != 0) {
			send(false, Constants.LOGIN_ROOM_ERROR, 0, 0, null);
			return;
		}
		CacheRef cache = CacheRef.getInstance();
		cache.setSeatID(res.getSeatId());
		cache.setAudioPort(res.getAudioPort());
		cache.setVideoPort(res.getVideoPort());
		cache.setRoomType(res.getRoomType());
		cache.setAudioVideoType(res.getRoomType().getNumber());
		cache.setPlayInfoList(res.getPlayerInfoList());
		LanveriaVoice voice = LanveriaVoice.getInstance();
		if (voice != null)
			cache.setRoomID(voice.mRoomID);
		int micUser = res.hasMicPlayer() ? res.getMicPlayer().getUserId() : 0;
		send(false, Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM + res.getRoomType().getNumber(), res.getSeatId(), micUser, null);

		if (res.getRoomType() == VideoProto.RoomType.S_AUDIO_M_VIDEO_ROOM
				|| res.getRoomType() == VideoProto.RoomType.M_AUDIO_M_VIDEO_ROOM) {
			int[] slots = { cache.getFUserID(), cache.getSUserID(), cache.get3UserID(), cache.get4UserID(),
					cache.get5UserID(), cache.get6UserID(), cache.get7UserID() };
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] != -1 && slots[i] != cache.getUserID())
					send(false, SEAT_CODES[i], 0, 0, null);
			}
		}
	}

	/** toCaller: the caller's handler instead of LanveriaVoice.mHandler. */
	private void send(boolean toCaller, int what, int arg1, int arg2, Object obj) {
		LanveriaVoice voice = LanveriaVoice.getInstance();
		if (voice == null)
			return;
		Handler handler = toCaller ? voice.mMessageHandler : voice.mHandler;
		if (handler == null)
			return;
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		msg.sendToTarget();
	}
}
