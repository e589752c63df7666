/*
 * Holds one nullable Integer field, remain, and nothing else.
 */
package com.example.jerry.retail_android.request.response;

public class VideoDurationResponse {
    public Integer remain;
}
