/*
 * Wraps a single list of VideoDataListResponse entries and nothing else.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class VideoListResponse {
    public ArrayList<VideoDataListResponse> datalist;
}
