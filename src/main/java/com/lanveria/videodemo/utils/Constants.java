/*
 * Holds shared numeric codes and settings for the video demo: message and status codes, audio and
 * video mode values, frame-size and network selectors, orientation values, and mutable static
 * state read and written from elsewhere. It also provides two helpers, one that formats the
 * current local time and one that checks whether an H.264 NAL payload starts a key frame.
 * Frame_352_288 and Frame_640_480 pick the capture size in LocalVideoView, and ORI_H decides
 * whether EncoderVideoData rotates frames before encoding.
 */
package com.lanveria.videodemo.utils;

import android.text.format.Time;

public class Constants {
	/**
	 * Message and status codes; the values do not follow declaration order, so a new code must be
	 * checked against every number here, or handlers comparing against them could not tell the two
	 * apart.
	 */
	public static final int CHANGE_VIDEOVIEW1 = 6;
	public static final int ADD_VIDEOVIEW1 = 5;
	public static final int ADD_VIDEOSERVICE1 = 7;
	public static final int CHANGE_VIDEOSERVICE1 = 8;
	public static final int CHANGE_VIDEOVIEW2 = 16;
	public static final int ADD_VIDEOSERVICE2 = 17;
	public static final int CHANGE_VIDEOSERVICE2 = 18;
	public static final int APPLY_MIC_SUCCESS = 0x01;
	public static final int APPLY_MIC_FAILED = 0x02;
	public static final int DOWN_MIC_SUCCESS = 0x03;
	public static final int DOWN_MIC_FAILED = 0x04;
	public static final int SHUTDOWN_VIDEO_ERROR = 0x53;
	public static final int OPEN_VIDEO_ERROR = 0x52;
	public static final int SHUTDOWN_AUDIO_ERROR = 0x51;
	public static final int OPEN_AUDIO_ERROR = 0x50;
	public static final int INIT_FAILED = 0x54;
	public static final int INIT_SUCC = 0x55;
	public static final int ON_THE_MIC = 0x56;
	public static final int ERROR_MIC = 0x57;
	public static final int NET_WORK_CHANGE = 0x58;
	public static final int RECONN_COMMAND = 0x59;
	public static final int ADD_VIDEOVIEW2 = 9;
	public static final int ADD_VIDEOSERVICE3 = 21;
	public static final int CHANGE_VIDEOVIEW3 = 20;
	public static final int CHANGE_VIDEOSERVICE3 = 22;
	public static final int ADD_VIDEOVIEW3 = 19;
	public static final int ADD_VIDEOSERVICE4 = 25;
	public static final int CHANGE_VIDEOVIEW4 = 24;
	public static final int CHANGE_VIDEOSERVICE4 = 32;
	public static final int ADD_VIDEOVIEW4 = 23;
	public static final int ADD_VIDEOSERVICE5 = 35;
	public static final int CHANGE_VIDEOSERVICE6 = 40;
	public static final int CHANGE_VIDEOVIEW6 = 38;
	public static final int ADD_VIDEOSERVICE6 = 39;
	public static final int ADD_VIDEOVIEW6 = 37;
	public static final int CHANGE_VIDEOVIEW7 = 48;
	public static final int ADD_VIDEOSERVICE7 = 49;
	public static final int ADD_VIDEOVIEW5 = 33;
	public static final int CHANGE_VIDEOSERVICE7 = 50;
	public static final int ADD_VIDEOVIEW7 = 41;
	public static final int CHANGE_VIDEOVIEW5 = 34;
	public static final int CHANGE_VIDEOSERVICE5 = 36;
	public static final int LEAVE_ROOM_NOTIFY = 51;
	public static final int LOGIN_S_AUDIO_N_VIDEO_ROOM = 52;
	public static final int LOGIN_S_AUDIO_M_VIDEO_ROOM = 53;
	public static final int LOGIN_M_AUDIO_N_VIDEO_ROOM = 54;
	public static final int LOGIN_M_AUDIO_M_VIDEO_ROOM = 55;
	public static final int APPLY_MIC_FAILED_EXT = 56;
	public static final int CON_SUCC = 57;
	public static final int LOGIN_ROOM_ERROR = 64;
	public static final int OPEN_AUDIO_SUCCESS = 70;
	public static final int CHANGE_VIDEOSERVICE = 65;
	public static final int BLUETOOTH_INIT_SUCC = 66;
	public static final int SHUTDOWN_VIDEO_SUCCESS = 73;
	public static final int OPEN_VIDEO_SUCCESS = 72;
	public static final int SHUTDOWN_AUDIO_SUCCESS = 71;
	public static final int DOWN_MIC_NOTIFY = 68;
	public static final int UP_MIC_NOTIFY = 69;
	public static final int RELOGIN_ROOM_ERROR = 67;
	
	
	public static final String AUDIO_IP = "203.0.113.10";
	public static final int PORT = 19911;
	/**
	 * Command values for audio and video mode; they overlap numerically with the codes above
	 * (open_audio and APPLY_MIC_SUCCESS are both 1), so a value alone does not say which group it
	 * came from.
	 */
	public static final int open_audio		= 1;
    public static final int close_audio		= 2;
    public static final int open_video		= 3;
    public static final int close_video		= 4;
    public static final int video_disable	= 6;
    public static final int amr_video_192_144	= 7;
    public static final int aac_video_192_144	= 8;
    public static final int amr_video_320_240	= 9;
    public static final int aac_video_320_240	= 10;
    
    public static final int video_192_144 = 4;
    public static final int video_320_240 = 5;
    
    public static final int voice_amr = 0;
    public static final int voice_aac = 1;
    public static final int voice_all = 2;
    public static final int voice_disable = 3;
    
    /**
     * LocalVideoView.SurfaceCallBack maps Frame_352_288 and Frame_640_480 to capture sizes; other
     * values such as Frame_mobile_net or Frame_wifi leave its size at 0 by 0.
     */
    public static final int Frame_640_480 = 1;
    public static final int Frame_352_288 = 0;
    public static final int Frame_mobile_net = 4;
    public static final int Frame_wifi		= 8;
    
    /**
     * Read once at class load from the system property lanveria.voice.cgi, falling back to the
     * default; FetchSDKParams appends its query string to this value.
     */
    public static final String strCGIURL		= System.getProperty("lanveria.voice.cgi", "http://voice.example/cgi/audio_dir.php");
    
    /**
     * Mutable global state shared by any code using this class; these fields are neither
     * synchronized nor volatile.
     */
    public static int frame_value			= Frame_wifi;
    public static int iVedioRatio			= voice_amr;

    public static long audio_play_time_stamp = 0L;
    
    /**
     * 1：竖屏，2：横屏
     */
    public final static int ORI_V = 1;
    public final static int ORI_H = 2;
    
    public static int iSpeakingUID = 0;
    
	public final static int iDefaultW = 640;
	public final static int iDefaultH = 480;
	
	public static boolean loginRoom = false;
	
	public static boolean isOnRecontentAccess = false;
	
	public static boolean isCanPlayAudio = true;
	/**
	 * Joins the fields with no zero padding, and month is the raw Time.month, which counts from 0,
	 * so the 5th of the third month at 9:05:07 gives the year followed by "-2-5 9:5:7".
	 */
	public static String getNowTime()
	{
		String sTime = "";
		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour; // 0-23 
		int minute = t.minute;
		int second = t.second;
	    final int year = t.year;
	    final int month = t.month;
	    final int day = t.monthDay;
	    sTime = String.valueOf(year) + "-" + String.valueOf(month)+ "-" + String.valueOf(day) + " " +  
	    		String.valueOf(hour) +  ":"+ String.valueOf(minute)+ ":" + String.valueOf(second);
	    return sTime;
	}
	
	/**
	 * 判断是否为I帧
	 * 
	 * @param data
	 *            传入的nal流数据
	 * @return 返回boolean类型，如果true为I帧
	 */
	public static boolean isH264iFrame(byte[] data) {
		// data must hold at least two bytes, since data[0] and data[1] are read before any check.
		// The low five bits of the first byte are the NAL unit type; 28 and 29 are fragmentation
		// units, whose second byte carries the fragmented unit's type in its low five bits and the
		// start flag in bit 0x80, and type 5 is an IDR slice. Example: 0x7C 0x85 gives 28, type 5,
		// start set, so true; 0x7C 0x05 is a later fragment and gives false; 0x65 is type 5
		// directly and gives true.
		int flag = 0;
		int fu_indicator = data[0] & 0x1F;
		int fu_header = data[1] & 0x1F;
		int start_bit = data[1] & 0x80;
		if (fu_indicator == 28 || fu_indicator == 29) { // 两个值代表FU-A和FU-B
			// 此处要注意FU-A和FU-B的第二个字节（即FU-Header）的start bit是不一样的，此处举例FU-A。
			if (fu_header == 5 && start_bit == 128)
				flag = 1;
		} else if (fu_indicator == 5)
			flag = 1;
		if (flag == 1)
			return true;
		return false;
	}
}
