/*
 * Holds a text string, a store id and a list of VideoNodesResponse nodes.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class VideoDataListResponse {
    public String text;
    public Integer store_id;
    public ArrayList<VideoNodesResponse> nodes;
}
