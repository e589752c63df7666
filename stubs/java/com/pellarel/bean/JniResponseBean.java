/*
 * Stand-in for the P2P video SDK's answer bean (not served here; the SDK is a native device library).
 * This is NOT the real SDK: written from this app's caller (PellarelVideoActivity), with only the
 * members it reads plus a constructor for the stand-in NativeMediaPlayer.
 */
package com.pellarel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the P2P SDK: its type ("login", "session_status", "stream_info",
 * "cmd_start_record_search"), its code, and for a record search the record times found.
 */
public class JniResponseBean {

    private final String type;
    private final int responseCode;
    private final List<Object> recordTimes = new ArrayList<Object>();

    public JniResponseBean(String type, int responseCode) {
        this.type = type;
        this.responseCode = responseCode;
    }

    public String getType() {
        return type;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public List<Object> getRecordTimes() {
        return recordTimes;
    }
}
