/*
 * Carries one field, the image string, and nothing else.
 */
package com.example.jerry.retail_android.request.response;

public class UpLoadImageResponse {
    public String image;
}
