/*
 * Holds a single addr_url string and nothing else.
 */
package com.example.jerry.retail_android.request.response;

public class VideoUrlResponse {
    public String addr_url;
}
