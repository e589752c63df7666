/*
 * Holds a title, a detail string and an inspect score for one content item.
 */
package com.example.jerry.retail_android.request.response;

public class ContentData {
    public String title;
    public String detail;
    public Integer inspect_score;
}
