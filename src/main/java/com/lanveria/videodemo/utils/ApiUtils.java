/*
 * Packs outgoing audio, video and room-control requests into protobuf VideoMessage frames, and
 * reconnects the control socket. Each sender builds a MessageHead naming the body type, nests the
 * serialized request as the message body, and prepends a length prefix from ProtoBufParser. Media
 * frames are queued on the AudioUDP or VideoUDP send buffers, while mic, login and media-switch
 * requests are written straight to the ClientVedio stream. The media senders read the user ID from
 * the CacheRef singleton, so it must be set before they run. reconnectControlConnection shares the
 * Constants.isOnRecontentAccess flag with whatever clears it, and reconnects using the IP and port
 * held in CacheRef.
 */
package com.lanveria.videodemo.utils;

import android.content.Context;

import com.lanveria.util.NetworkUtil;
import com.lanveria.videodemo.data.AudioUDP;
import com.lanveria.videodemo.data.ClientVedio;
import com.lanveria.videodemo.data.VideoUDP;
import com.lanveria.videodemo.listener.AudioRoomListener;
import com.lanveria.videosdk.LanveriaVoice;
import com.example.tutorial.VideoProto;
import com.google.protobuf.ByteString;

/**
 * ApiUtils
 * <p/>
 * API工具类
 */
public class ApiUtils {


    public static Context mContext = null;

    //声音包打包。发送。
    public static void SendAudioData(byte[] data, long timeStamp) {
        // The header takes its user ID from CacheRef, so setUserID must have run first; otherwise
        // the header carries the default -1.
        VideoProto.MessageHead mMessageHead = VideoProto.MessageHead.newBuilder().setClientVersion(1)
                .setUserId(CacheRef.getInstance().getUserID())
                .setAuthKey("1234")
                .setMessageBodyName("PublishAudioRequest").build();
        // The timestamp is the only field describing the audio frame; ByteString.copyFrom copies
        // the bytes, so the caller may reuse its buffer once this returns.
        VideoProto.AudioDescript mAudioDescript = VideoProto.AudioDescript.newBuilder()
                .setTimeStamp(timeStamp).build();
        VideoProto.PublishAudioRequest mPublishAudioRequest = VideoProto.PublishAudioRequest.newBuilder().setAudioDescript(mAudioDescript)
                .setAudioData(ByteString.copyFrom(data)).build();
        // The body goes in as opaque bytes, so MessageBodyName in the head is the only field in
        // the message that names the body's type.
        VideoProto.VideoMessage mVideoMessage = VideoProto.VideoMessage.newBuilder()
                .setMessageBody(mPublishAudioRequest.toByteString())
                .setMessageHead(mMessageHead).build();
        try {
            byte[] byteBody = mVideoMessage.toByteArray();
            // The encoded value is the serialized length plus 4, so a 100-byte message gets a
            // prefix value of 104.
            byte[] mLen = ProtoBufParser.intToBytes2(byteBody.length + 4);
            // The prefix is decoded back to an int only so that it can be logged below.
            int read_sum_length = ProtoBufParser.bytesToInt(mLen, 0);
            //发送：长度前缀 + 消息
            byte[] totaldata = new byte[mLen.length + byteBody.length];
            // The prefix fills the front of totaldata and the body is copied directly after it, at
            // offset mLen.length.
            System.arraycopy(mLen, 0, totaldata, 0, mLen.length);
            System.arraycopy(byteBody, 0, totaldata, mLen.length, byteBody.length);
            LogUtils.d("SendAudioData", "PublishAudioRequest:head " + mMessageHead.toString() + ";body" + "DataLen = " + read_sum_length);
            // The queue is bounded by discarding, not by blocking: with 50 frames pending, the
            // next call drops all 50 and then adds its own, leaving 1.
            if (AudioUDP.mSendBuf.size() >= 50) {
                AudioUDP.mSendBuf.clear();
            }
            // Frames are only enqueued here; they go out wherever AudioUDP consumes mSendBuf.
            AudioUDP.mSendBuf.add(totaldata);
        } catch (Exception e) {
            // Any failure is logged and the frame is dropped; nothing is queued and the caller is
            // not told.
            LogUtils.e("SendAudio", String.valueOf(e.getMessage()));
        }
    }

    //视频数据包打包。发送。
    public static void SendVideoData(byte[] mBuffer, int mKeyFrame, int mNum,
                                     long mStamp, int mVideoType, int mBitWidth, int mBitRate) {

        // The header matches the audio one except for the body name, and the user ID again comes
        // from CacheRef.
        VideoProto.MessageHead mMessageHead = VideoProto.MessageHead.newBuilder().setClientVersion(1)
                .setUserId(CacheRef.getInstance().getUserID())
                .setAuthKey("1234")
                .setMessageBodyName("PublishVideoRequest").build();

        VideoProto.FrameType mFrameType = VideoProto.FrameType.FRAME_I;

        switch (mVideoType) {

            case 0:
                mFrameType = VideoProto.FrameType.FRAME_P;
                break;

            case 1:
                mFrameType = VideoProto.FrameType.FRAME_I;
                break;

            default:
                break;

        }

        // mBitWidth 0 selects FRAME_192 and 1 selects FRAME_320; any other value falls back to
        // FRAME_192.
        VideoProto.FrameVideoType mFrameVideoType = VideoProto.FrameVideoType.FRAME_192;

        switch (mBitWidth) {

            case 0:
                mFrameVideoType = VideoProto.FrameVideoType.FRAME_192;
                break;

            case 1:
                mFrameVideoType = VideoProto.FrameVideoType.FRAME_320;
                break;

            default:
                break;

        }

        // mBitRate goes to FrameVideoValue, mKeyFrame to FrameVideoCount and mNum to
        // FrameVideoIndex.
        VideoProto.VideoDescript mVideoDescript = VideoProto.VideoDescript.newBuilder().setFrameType(mFrameType)
                .setFrameVideoType(mFrameVideoType).setFrameVideoValue(mBitRate)
                .setFrameVideoCount(mKeyFrame).setFrameVideoIndex(mNum)
                .setTimeStamp(mStamp).build();
        VideoProto.PublishVideoRequest mPublishVideoRequest = VideoProto.PublishVideoRequest.newBuilder().setVideoDescript(mVideoDescript)
                .setVideoData(ByteString.copyFrom(mBuffer)).build();

        VideoProto.VideoMessage mVideoMessage = VideoProto.VideoMessage.newBuilder()
                .setMessageBody(mPublishVideoRequest.toByteString())
                .setMessageHead(mMessageHead).build();


        try {
            // Framing is the same as in SendAudioData: a length prefix of body length plus 4,
            // followed by the body.
            byte[] byteBody = mVideoMessage.toByteArray();
            byte[] mLen = ProtoBufParser.intToBytes2(byteBody.length + 4);
            int read_sum_length = ProtoBufParser.bytesToInt(mLen, 0);
            //视频发送
            byte[] totaldata = new byte[mLen.length + byteBody.length];
            System.arraycopy(mLen, 0, totaldata, 0, mLen.length);
            System.arraycopy(byteBody, 0, totaldata, mLen.length, byteBody.length);
            LogUtils.d("SendVideoData", "PublishVideoRequest:head " + mMessageHead.toString() + ";body" + "DataLen = " + read_sum_length);
            // VideoUDP has its own queue with the same drop-all rule at 50 pending frames, so
            // audio and video never evict each other.
            if (VideoUDP.mSendBuf.size() >= 50) {
                VideoUDP.mSendBuf.clear();
            }
            VideoUDP.mSendBuf.add(totaldata);
            LogUtils.e("SendVideo", "encoder length====" + read_sum_length);
        } catch (Exception e) {
            LogUtils.e("SendVideo", String.valueOf(e.getMessage()));
        }
    }

    public static void applyMicroPhone() {
    }


    //申请麦序
    public static void applyMicroPhone(int UserID, int seatID, String UserName) {
        // Unlike the media senders, the header's user ID is the UserID argument, not the CacheRef
        // value.
        VideoProto.MessageHead mMessageHead = VideoProto.MessageHead.newBuilder().setClientVersion(1)
                .setUserId(UserID)
                .setAuthKey("1234").setMessageBodyName("UpMicRequest").build();
        VideoProto.UpMicRequest mUpMicRequest = VideoProto.UpMicRequest.newBuilder()
                .setPlayerInfo(VideoProto.PlayerInfo.newBuilder().setUserId(UserID).setSeatId(seatID).setUserName(UserName)).build();
        // The text form of the request is built only for the debug log.
        String bodyText = mUpMicRequest.toString();

        VideoProto.VideoMessage mVideoMessage = VideoProto.VideoMessage.newBuilder()
                .setMessageBody(mUpMicRequest.toByteString())
                .setMessageHead(mMessageHead).build();

        try {
            byte[] byteBody = mVideoMessage.toByteArray();
            byte[] mLen = ProtoBufParser.intToBytes2(byteBody.length + 4);
            byte[] totaldata = new byte[mLen.length + byteBody.length];
            System.arraycopy(mLen, 0, totaldata, 0, mLen.length);
            System.arraycopy(byteBody, 0, totaldata, mLen.length, byteBody.length);
            LogUtils.d("ClientVedio", "UpMicRequest " + mMessageHead.toString() + ";body" + bodyText);
            // Control requests go over the ClientVedio stream rather than a UDP queue, so they are
            // written on the calling thread.
            ClientVedio.getInstance().writeData2Stream(totaldata);
        } catch (Exception e) {
            LogUtils.e("ClientVedio", String.valueOf(e.getMessage()));
        }
    }

    /**
     * 放弃麦序
     */
    public static void abandonMicroPhone(int UserID, int seatID, String UserName) {

        // Mirrors applyMicroPhone but sends a DownMicRequest; the user ID, seat and name are
        // packed the same way.
        VideoProto.MessageHead mMessageHead = VideoProto.MessageHead.newBuilder().setClientVersion(1)
                .setUserId(UserID)
                .setAuthKey("1234").setMessageBodyName("DownMicRequest").build();
        VideoProto.DownMicRequest mDownMicRequest = VideoProto.DownMicRequest.newBuilder()
                .setPlayerInfo(VideoProto.PlayerInfo.newBuilder().setUserId(UserID).setSeatId(seatID).setUserName(UserName)).build();
        String bodyText = mDownMicRequest.toString();

        VideoProto.VideoMessage mVideoMessage = VideoProto.VideoMessage.newBuilder()
                .setMessageBody(mDownMicRequest.toByteString())
                .setMessageHead(mMessageHead).build();

        try {
            byte[] byteBody = mVideoMessage.toByteArray();
            byte[] mLen = ProtoBufParser.intToBytes2(byteBody.length + 4);
            byte[] totaldata = new byte[mLen.length + byteBody.length];
            System.arraycopy(mLen, 0, totaldata, 0, mLen.length);
            System.arraycopy(byteBody, 0, totaldata, mLen.length, byteBody.length);
            LogUtils.d("ClientVedio", "DownMicRequest " + mMessageHead.toString() + ";body" + bodyText);
            // A write failure is caught below and only logged, so the caller cannot tell whether
            // the request was sent.
            ClientVedio.getInstance().writeData2Stream(totaldata);
        } catch (Exception e) {
            LogUtils.e("ClientVedio", String.valueOf(e.getMessage()));
        }

    }

    /****
     * 强制重连
     */
    public static synchronized void reconnectControlConnection() {
        try {
            // The method is synchronized, so concurrent callers are serialized and each waits 2
            // seconds in turn while holding the lock.
            Thread.sleep(2000);
            LogUtils.f("LanveriaReceiver", " Socket 掉线了，重新连接");

            //检查网络是否可用
            boolean isNetOk = true;
            // The network is checked only when LanveriaVoice and its activity exist; otherwise it is
            // assumed to be up.
            if (LanveriaVoice.getInstance() != null && LanveriaVoice.getInstance().mActivity != null) {
                // NetUtils is built on the SDK activity; if it reports no network, the method
                // returns without touching the connection.
                if (!new NetUtils(LanveriaVoice.getInstance().mActivity).isNetWork()) {
                    isNetOk = false;
                }

            }
            if (!isNetOk) {
                LogUtils.f("LanveriaReceiver", "网络没有连接好");
                return;
            } else if (!Constants.isOnRecontentAccess) {
                Constants.isOnRecontentAccess = true;
                LogUtils.f("LanveriaReceiver", " Socket 掉线了，我在 重连");
                //断开连接。
                ClientVedio.getInstance().release();
                // The old connection is released before connectAsyn is called with the IP and port
                // cached in CacheRef and a new AudioRoomListener.
                ClientVedio.getInstance().connectAsyn(0, CacheRef.getInstance().mIP, CacheRef.getInstance().mPort, new AudioRoomListener());
            } else {
                LogUtils.f("LanveriaReceiver", " 我在 重连 稍后。。。");
            }
        } catch (Exception e) {
            // An interrupted sleep or a failed release or connect ends up here and is only logged;
            // the flag stays set if it was set above.
            e.printStackTrace();
            LogUtils.f("LanveriaReceiver", "reconnect terminal socket failed " + e.getMessage());
        }

    }

    /**
     * Builds a LoginVideoRoomRequest from the caller's room, app, size and network details and
     * writes it to the control stream.
     */
    public static void loginVideoRoom(int appID, int uid, int width, int height, int roomID, int roomType, int netType, boolean isAudio, boolean isVideo) {

        VideoProto.MessageHead mMessageHead = VideoProto.MessageHead.newBuilder().setClientVersion(1)
                .setUserId(uid)
                .setAuthKey("1234").setMessageBodyName("LoginVideoRoomRequest").build();

        // roomType 1 to 4 selects one of the four room kinds; any other value keeps
        // S_AUDIO_N_VIDEO_ROOM.
        VideoProto.RoomType rType = VideoProto.RoomType.S_AUDIO_N_VIDEO_ROOM;

        switch (roomType) {

            case 1:
                rType = VideoProto.RoomType.S_AUDIO_N_VIDEO_ROOM;
                break;

            case 2:
                rType = VideoProto.RoomType.S_AUDIO_M_VIDEO_ROOM;
                break;

            case 3:
                rType = VideoProto.RoomType.M_AUDIO_N_VIDEO_ROOM;
                break;

            case 4:
                rType = VideoProto.RoomType.M_AUDIO_M_VIDEO_ROOM;
                break;

            default:
                break;

        }

        // A netType outside 2..6 is reported as 2G.
        VideoProto.NetworkType nType = VideoProto.NetworkType.NETWORK_TYPE_2G;

        switch (netType) {

            case NetworkUtil.NETWORK_2G:
                nType = VideoProto.NetworkType.NETWORK_TYPE_2G;
                break;

            case NetworkUtil.NETWORK_3G:
                nType = VideoProto.NetworkType.NETWORK_TYPE_3G;
                break;

            case NetworkUtil.NETWORK_4G:
                nType = VideoProto.NetworkType.NETWORK_TYPE_4G;
                break;

            case NetworkUtil.NETWORK_5G:
                nType = VideoProto.NetworkType.NETWORK_TYPE_5G;
                break;

            case NetworkUtil.NETWORK_WIFI:
                nType = VideoProto.NetworkType.NETWORK_TYPE_WIFI;
                break;

            default:
                break;

        }

        // Each boolean becomes an open or shut-down control for its medium, so both are always
        // present in the request.
        VideoProto.MediaControl mAudio = isAudio ? VideoProto.MediaControl.OPEN_AUDIO : VideoProto.MediaControl.SHUTDOWN_AUDIO;
        VideoProto.MediaControl mVideo = isVideo ? VideoProto.MediaControl.OPEN_VIDEO : VideoProto.MediaControl.SHUTDOWN_VIDEO;

        VideoProto.LoginVideoRoomRequest mLoginVideoRoomRequest = VideoProto.LoginVideoRoomRequest.newBuilder()
                .setHeight(width).setWidth(height)
                .setRoomId(roomID).setRoomType(rType).setAppId(appID).setNetworkType(nType)
                .setAudioControl(mAudio).setVideoControl(mVideo).build();

        String bodyText = mLoginVideoRoomRequest.toString();

        VideoProto.VideoMessage mVideoMessage = VideoProto.VideoMessage.newBuilder()
                .setMessageBody(mLoginVideoRoomRequest.toByteString())
                .setMessageHead(mMessageHead).build();

        // The framing and the write to ClientVedio match the mic requests.
        try {
            byte[] byteBody = mVideoMessage.toByteArray();
            byte[] mLen = ProtoBufParser.intToBytes2(byteBody.length + 4);
            byte[] totaldata = new byte[mLen.length + byteBody.length];
            System.arraycopy(mLen, 0, totaldata, 0, mLen.length);
            System.arraycopy(byteBody, 0, totaldata, mLen.length, byteBody.length);
            LogUtils.d("ClientVedio", "LoginVideoRoomRequest:head "
                    + mMessageHead.toString() + ";body" + bodyText);
            ClientVedio.getInstance().writeData2Stream(totaldata);
        } catch (Exception e) {
            LogUtils.e("ClientVedio", String.valueOf(e.getMessage()));
        }

    }

    /**
     * Sends one MediaControlRequest: switchType 1 and 2 open or shut down audio, 3 and 4 open or
     * shut down video.
     */
    public static void switchAudioVideo(int uid, int switchType) {

        VideoProto.MessageHead mMessageHead = VideoProto.MessageHead.newBuilder().setClientVersion(1)
                .setUserId(uid)
                .setAuthKey("1234")
                .setMessageBodyName("MediaControlRequest").build();

        // Any switchType outside 1 to 4 sends OPEN_AUDIO.
        VideoProto.MediaControl mControl = VideoProto.MediaControl.OPEN_AUDIO;

        switch (switchType) {

            case 1:
                mControl = VideoProto.MediaControl.OPEN_AUDIO;
                break;

            case 2:
                mControl = VideoProto.MediaControl.SHUTDOWN_AUDIO;
                break;

            case 3:
                mControl = VideoProto.MediaControl.OPEN_VIDEO;
                break;

            case 4:
                mControl = VideoProto.MediaControl.SHUTDOWN_VIDEO;
                break;

            default:
                break;

        }

        VideoProto.MediaControlRequest mMediaControlRequest = VideoProto.MediaControlRequest.newBuilder().setMediaControl(mControl).build();
        VideoProto.VideoMessage mVideoMessage = VideoProto.VideoMessage.newBuilder()
                .setMessageBody(mMediaControlRequest.toByteString())
                .setMessageHead(mMessageHead).build();

        try {
            byte[] byteBody = mVideoMessage.toByteArray();
            byte[] mLen = ProtoBufParser.intToBytes2(byteBody.length + 4);
            byte[] totaldata = new byte[mLen.length + byteBody.length];
            System.arraycopy(mLen, 0, totaldata, 0, mLen.length);
            System.arraycopy(byteBody, 0, totaldata, mLen.length, byteBody.length);
            // Unlike the other control requests, a successful send is not logged.
            ClientVedio.getInstance().writeData2Stream(totaldata);
        } catch (Exception e) {
            LogUtils.e("ClientVedio", String.valueOf(e.getMessage()));
        }

    }

}
