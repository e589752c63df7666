/*
 * Holds one node: a text string, value and gid Integers, and camera_type, status, serial and image
 * strings. Note that status is a String, not a number.
 */
package com.example.jerry.retail_android.request.response;

public class VideoNodesResponse {
    public String text;
    public Integer value;       // 节点id
    public Integer gid;          // 门店id
    public String camera_type;
    public String status;
    public String serial;
    public String image;
}
