/*
 * Holds two nullable counts, closed_count and open_count.
 */
package com.example.jerry.retail_android.request.response;

public class BacklogOverViewResponse {
    public Integer closed_count;
    public Integer open_count;
}
