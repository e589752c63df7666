/*
 * Stand-in for the P2P video SDK's player (not served here; the real one drives a native library
 * that talks to the camera). This is NOT the real SDK: written from this app's caller
 * (PellarelVideoActivity), with only the members it calls. It plays nothing; it posts to the
 * handler the answers of a camera that accepts everything, so the screen reaches "playing":
 * JniAppInit a login with code 0, JniGetDeviceStreamStates a stream info with code 0,
 * JniVideoPlay a play success; a record search finds no records.
 */
package com.xc.p2pVideo;

import android.os.Handler;

import com.pellarel.bean.JniResponseBean;
import com.xc.hdscreen.view.GLPlayView;

public class NativeMediaPlayer {

    /** what of an answer, with a JniResponseBean as obj */
    private static final int JNI_RESPONSE = 20170317;
    private static final int PLAY_SUCCESS = 20170318;

    /** the SDK's calls are static, so the answers go to the handler of the last player built */
    private static Handler handler;

    public NativeMediaPlayer(Handler handler) {
        NativeMediaPlayer.handler = handler;
    }

    public static int JniAppInit(String ip, String userName) {
        answer("login", 0);
        return 0;
    }

    public static void JniGetDeviceStreamStates(String deviceId, String param) {
        answer("stream_info", 0);
    }

    public static void JniGetRecordSearchReq(String deviceId, String param) {
        answer("cmd_start_record_search", 0);
    }

    public void NativeCreateMediaPlayer(GLPlayView glPlayView, int dataMode, String url, String deviceId,
                                        int channelId, int maxChannelId, int playerId, int streamId, String userName,
                                        String devUser, String devPwd, String ip, int port, int deviceType) {
    }

    public static void JniVideoPlay(int playerId, String param) {
        handler.sendEmptyMessage(PLAY_SUCCESS);
    }

    public static void JniCloseVideoPlay(int playerId, String param) {
    }

    private static void answer(String type, int code) {
        handler.sendMessage(handler.obtainMessage(JNI_RESPONSE, new JniResponseBean(type, code)));
    }
}
