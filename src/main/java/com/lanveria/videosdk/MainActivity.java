/*
 * Demo screen for the SDK. The login button reads the user ID, room type and frame settings from
 * text fields, and the logout button clears the video area and logs the SDK out. Its Handler
 * reacts to SDK event codes by starting audio recording, adding a sized remote view for a seat, or
 * adding a local view after a video-room login. Remote views are tagged with their seat number, so
 * a repeat event for a seat replaces that seat's view.
 */
package com.lanveria.videosdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import lanveria.speex.VoiceManager;

import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LocalVideoView;
import com.lanveria.videodemo.utils.VideoView1;

public class MainActivity extends Activity {

    public Button           btn_login;
    public Button           btn_logout;
    public EditText         roomtype;
    public EditText         frametype;
    public EditText         framevalue;
    public EditText         edit_uid;
    public int              RoomID          = 10;
    public int              roomType        = 0;

    /**
     * Filled from the login fields and read when the local video view is created.
     */
    public int              iFrameType      = 0;
    public int              iFrameValue     = 0;
    public LinearLayout     mLayoutVideo;

    private void InitView() {
        roomtype = (EditText) findViewById(R.id.roomtype);
        framevalue = (EditText) findViewById(R.id.framevalue);
        frametype = (EditText) findViewById(R.id.frametype);
        edit_uid = (EditText) findViewById(R.id.edit_uid);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        mLayoutVideo = (LinearLayout) findViewById(R.id.layout_video);
    }

    /**
     * Only seats 1 and 2 get a size from CacheRef: 352x288 for Frame_352_288, otherwise 640x480.
     * Other seats pass 0x0 to VideoView1. Orientation is not considered here, unlike in
     * generVideoView.
     */
    protected void AddView(int position) {
        // The tag is a boxed Integer, and findViewWithTag compares with equals, so this finds the
        // view tagged with the same seat below.
        View view = mLayoutVideo.findViewWithTag(position);
        if (view != null) {
            mLayoutVideo.removeView(view);
        }
        int th = 0;
        int tw = 0;
        switch (position) {
            case 1: {
                if (CacheRef.getInstance().mFrameType1 == Constants.Frame_352_288) {
                    th = 288;
                    tw = 352;
                } else {
                    th = 480;
                    tw = 640;
                }
            }
                break;
            case 2: {
                if (CacheRef.getInstance().mFrameType2 == Constants.Frame_352_288) {
                    th = 288;
                    tw = 352;
                } else {
                    th = 480;
                    tw = 640;
                }
            }
                break;
            default:
                break;
        }

        VideoView1 view1 = new VideoView1(MainActivity.this, tw, th, position);
        view1.setTag(position);
        // Each view gets a fixed 90x120 pixel box with a 10 pixel left margin, whatever frame size
        // it was given.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(90, 120);
        lp1.setMargins(10, 0, 0, 0);
        view1.setLayoutParams(lp1);
        mLayoutVideo.addView(view1);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        InitView();
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int UID = 0;
                // parseInt throws on an empty or non-numeric field; the rest of the fields are
                // then left as they were.
                try {
                    UID = Integer.parseInt(edit_uid.getText().toString());

                    // The user ID is stored as soon as it parses, so it is kept even if a later
                    // field fails.
                    CacheRef.getInstance().setUserID(UID);

                    roomType = Integer.parseInt(roomtype.getText().toString());

                    // 本地视频视图使用的帧参数
                    iFrameValue = Integer.parseInt(framevalue.getText().toString());
                    iFrameType = Integer.parseInt(frametype.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        btn_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Views are cleared before the SDK releases its services.
                mLayoutVideo.removeAllViews();
                LanveriaVoice.getInstance().SDKlogout();
            }
        });
    }

    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Uses the same codes as LanveriaVoice.mHandler: 8, 18, 22, 32, 36, 40 and 50 map to
            // seats 1 to 7.
            switch (msg.what) {

                case Constants.APPLY_MIC_SUCCESS: {
                    VoiceManager.getInstance().StartAudioRecord();
                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE1: {
                    AddView(1);
                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE2: {
                    AddView(2);
                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE3: {
                    AddView(3);
                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE4: {
                    AddView(4);
                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE5: {
                    AddView(5);
                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE6: {
                    AddView(6);
                }
                    break;
                case Constants.CHANGE_VIDEOSERVICE7: {
                    AddView(7);
                }
                    break;
                case Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM: {
                    // Every such login adds another 300x260 pixel local view. Only the logout
                    // button removes earlier ones.
                    LocalVideoView view = new LocalVideoView(
                            MainActivity.this, iFrameType, iFrameValue);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                            300, 260);
                    lp1.setMargins(10, 0, 0, 0);
                    view.setLayoutParams(lp1);
                    mLayoutVideo.addView(view);
                }
                    break;
                default:
                    break;
            }
        }
    };
}
