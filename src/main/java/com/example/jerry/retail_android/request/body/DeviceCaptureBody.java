/*
 * Pairs an access token with a nullable cid value.
 */
package com.example.jerry.retail_android.request.body;

public class DeviceCaptureBody {
    public String access_token;
    public Integer cid;
}
