/*
 * Holds an access token, a cid and a device name string.
 */
package com.example.jerry.retail_android.request.body;

public class EditDeviceBody {
    public String access_token;
    public Integer cid;
    public String device_name;
}
