/*
 * A process-wide session cache that holds the server address, the user's own ID, room, seat,
 * ports, and seven remote-player slots. Each slot has a user ID (-1 means free), a frame type, a
 * frame value and an orientation, and is tied to one AVDecoderNService ring queue. Slots are
 * filled in order 1 to 7 by addPlayInfoList or setPlayInfoList and emptied by removePlayInfoList
 * or CleanPlayList, which also clear the matching decoder queues. getInstance creates the instance
 * lazily, and release drops it so that the next call starts again from the defaults.
 */
package com.lanveria.videodemo.utils;

import com.example.tutorial.VideoProto;

import h264.com.AVDecoder1Service;
import h264.com.AVDecoder2Service;
import h264.com.AVDecoder3Service;
import h264.com.AVDecoder4Service;
import h264.com.AVDecoder5Service;
import h264.com.AVDecoder6Service;
import h264.com.AVDecoder7Service;

import java.util.ArrayList;
import java.util.List;

public class CacheRef {

    private static CacheRef mInstance;
    /**
     * mIP and mPort are the address reconnectControlConnection reconnects to.
     */
    public String mIP;
    public int mPort;
    private int audioVideoType = 0;
    /**
     * Stays -1 until setUserID; ApiUtils puts this value in the header of every audio and video
     * frame.
     */
    private int mUid = -1;
    /**
     * Slot 1 to 7 user IDs; -1 marks a free slot, and the add methods fill the first free one in
     * this order.
     */
    private int mFUid = -1;
    private int mSUid = -1;
    private int m3Uid = -1;
    private int m4Uid = -1;
    private int m5Uid = -1;
    private int m6Uid = -1;
    private int m7Uid = -1;
    /**
     * 100 is the value a slot's frame type returns to whenever the slot is cleared.
     */
    public int mFrameType1 = 100;
    public int mFrameType2 = 100;
    public int mFrameType3 = 100;
    public int mFrameType4 = 100;
    public int mFrameType5 = 100;
    public int mFrameType6 = 100;
    public int mFrameType7 = 100;

    /**
     * The frame values start at 8, and no method here resets them when a slot is cleared.
     */
    public int mFrameValue1 = 8;
    public int mFrameValue2 = 8;
    public int mFrameValue3 = 8;
    public int mFrameValue4 = 8;
    public int mFrameValue5 = 8;
    public int mFrameValue6 = 8;
    public int mFrameValue7 = 8;

    /**
     * Only slot 1's orientation is reset back to ORI_H when its slot is cleared.
     */
    public int mFrameOri1 = Constants.ORI_H;
    public int mFrameOri2 = Constants.ORI_H;
    public int mFrameOri3 = Constants.ORI_H;
    public int mFrameOri4 = Constants.ORI_H;
    public int mFrameOri5 = Constants.ORI_H;
    public int mFrameOri6 = Constants.ORI_H;
    public int mFrameOri7 = Constants.ORI_H;

    private int audio_port = 0;
    private int video_port = 0;
    private int mSeatID = 0;
    private int mRoomID = 0;
    private ArrayList<VideoProto.PlayerInfo> playInfoList = new ArrayList<>();
    /**
     * Null until setRoomType is called.
     */
    private VideoProto.RoomType room_type;

    private CacheRef() {

    }

    /**
     * Created on first use; after release(), the next call builds a fresh instance with every slot
     * free.
     */
    public static CacheRef getInstance() {

        if (mInstance == null) {
            mInstance = new CacheRef();
        }
        return mInstance;

    }

    public static void release() {
        mInstance = null;
    }

    /**
     * Frees all seven slots and empties each matching decoder ring queue, so no stale frames from
     * the old players are decoded.
     */
    public void CleanPlayList() {

        mFUid = -1;
        mFrameType1 = 100;
        mFrameOri1 = Constants.ORI_H;
        AVDecoder1Service.mRingQueue.clear();

        mSUid = -1;
        mFrameType2 = 100;
        AVDecoder2Service.mRingQueue.clear();

        m3Uid = -1;
        mFrameType3 = 100;
        AVDecoder3Service.mRingQueue.clear();

        m4Uid = -1;
        mFrameType4 = 100;
        AVDecoder4Service.mRingQueue.clear();

        m5Uid = -1;
        mFrameType5 = 100;
        AVDecoder5Service.mRingQueue.clear();

        m6Uid = -1;
        mFrameType6 = 100;
        AVDecoder6Service.mRingQueue.clear();

        m7Uid = -1;
        mFrameType7 = 100;
        AVDecoder7Service.mRingQueue.clear();

    }

    /**
     * Seats the player in the first free slot. With all seven taken, the call is ignored, and an
     * ID already seated is not checked, so adding it twice uses two slots.
     */
    public void addPlayInfoList(VideoProto.PlayerInfo playInfo) {

        if (mFUid == -1) {
            mFUid = playInfo.getUserId();
        } else if (mSUid == -1) {
            mSUid = playInfo.getUserId();
        } else if (m3Uid == -1) {
            m3Uid = playInfo.getUserId();
        } else if (m4Uid == -1) {
            m4Uid = playInfo.getUserId();
        } else if (m5Uid == -1) {
            m5Uid = playInfo.getUserId();
        } else if (m6Uid == -1) {
            m6Uid = playInfo.getUserId();
        } else if (m7Uid == -1) {
            m7Uid = playInfo.getUserId();
        }

    }

    /**
     * Matches by object identity, not by user ID: a PlayerInfo with the same ID but built
     * separately returns false.
     */
    public boolean checkPlayExist(VideoProto.PlayerInfo playInfo) {
        boolean result = false;
        for (VideoProto.PlayerInfo player : playInfoList) {
            if (player == playInfo) {
                result = true;
                break;
            }
        }
        return result;
    }

    public int get3UserID() {
        return m3Uid;
    }

    public int get4UserID() {
        return m4Uid;
    }

    public int get5UserID() {
        return m5Uid;
    }

    public int get6UserID() {
        return m6Uid;
    }

    public int get7UserID() {
        return m7Uid;
    }

    public int getAudioProt() {
        return audio_port;
    }

    public int getAudioVideoType() {
        return audioVideoType;
    }

    public int getFUserID() {
        return mFUid;
    }

    public int getRoomID() {
        return mRoomID;
    }

    public VideoProto.RoomType getRoomType() {
        return room_type;
    }

    public int getSUserID() {
        return mSUid;
    }

    public int getSeatID() {
        return mSeatID;
    }

    public int getUserID() {
        return mUid;
    }

    public int getVideoProt() {
        return video_port;
    }

    /**
     * Each slot is checked on its own, so a user seated in two slots is cleared from both, and
     * their decoder queues are emptied.
     */
    public void removePlayInfoList(VideoProto.PlayerInfo playInfo) {

        if (mFUid == playInfo.getUserId()) {
            mFUid = -1;
            mFrameType1 = 100;
            mFrameOri1 = Constants.ORI_H;
            AVDecoder1Service.mRingQueue.clear();
        }

        if (mSUid == playInfo.getUserId()) {
            mSUid = -1;
            mFrameType2 = 100;
            AVDecoder2Service.mRingQueue.clear();
        }

        if (m3Uid == playInfo.getUserId()) {
            m3Uid = -1;
            mFrameType3 = 100;
            AVDecoder3Service.mRingQueue.clear();
        }

        if (m4Uid == playInfo.getUserId()) {
            m4Uid = -1;
            mFrameType4 = 100;
            AVDecoder4Service.mRingQueue.clear();
        }

        if (m5Uid == playInfo.getUserId()) {
            m5Uid = -1;
            mFrameType5 = 100;
            AVDecoder5Service.mRingQueue.clear();
        }

        if (m6Uid == playInfo.getUserId()) {
            m6Uid = -1;
            mFrameType6 = 100;
            AVDecoder6Service.mRingQueue.clear();
        }

        if (m7Uid == playInfo.getUserId()) {
            m7Uid = -1;
            mFrameType7 = 100;
            AVDecoder7Service.mRingQueue.clear();
        }

    }

    public void set3UserID(int m3Uid) {
        this.m3Uid = m3Uid;
    }

    public void set4UserID(int m4Uid) {
        this.m4Uid = m4Uid;
    }

    public void set5UserID(int m5Uid) {
        this.m5Uid = m5Uid;
    }

    public void set6UserID(int m6Uid) {
        this.m6Uid = m6Uid;
    }

    public void set7UserID(int m7Uid) {
        this.m7Uid = m7Uid;
    }

    public void setAudioPort(int audio_port) {
        this.audio_port = audio_port;
    }

    public void setAudioVideoType(int type) {
        this.audioVideoType = type;
    }

    public void setFUserID(int mFUid) {
        this.mFUid = mFUid;
    }

    /**
     * Clears every slot first, then seats the list in order; a list of 9 players fills slots 1 to
     * 7 and the last two are ignored.
     */
    public void setPlayInfoList(List<VideoProto.PlayerInfo> list) {
        CleanPlayList();
        for (int i = 0; i < list.size(); i++) {
            if (mFUid == -1) {
                mFUid = list.get(i).getUserId();
            } else if (mSUid == -1) {
                mSUid = list.get(i).getUserId();
            } else if (m3Uid == -1) {
                m3Uid = list.get(i).getUserId();
            } else if (m4Uid == -1) {
                m4Uid = list.get(i).getUserId();
            } else if (m5Uid == -1) {
                m5Uid = list.get(i).getUserId();
            } else if (m6Uid == -1) {
                m6Uid = list.get(i).getUserId();
            } else if (m7Uid == -1) {
                m7Uid = list.get(i).getUserId();
            }
        }
    }

    public void setRoomID(int roomID) {
        this.mRoomID = roomID;
    }

    public void setRoomType(VideoProto.RoomType room_type) {
        this.room_type = room_type;
    }

    public void setSUserID(int mSUid) {
        this.mSUid = mSUid;
    }

    public void setSeatID(int seatID) {
        this.mSeatID = seatID;
    }

    public void setUserID(int uID) {
        this.mUid = uID;
    }

    public void setVideoPort(int video_port) {
        this.video_port = video_port;
    }


}
