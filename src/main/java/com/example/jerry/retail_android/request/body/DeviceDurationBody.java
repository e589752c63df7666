/*
 * Holds an access token, a device id and a play_time value.
 */
package com.example.jerry.retail_android.request.body;

public class DeviceDurationBody {
    public String access_token;
    public Integer device_id;
    public Integer play_time;
}
