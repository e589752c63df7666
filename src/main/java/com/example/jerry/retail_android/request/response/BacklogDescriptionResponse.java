/*
 * Holds a text string and a raw ArrayList named image, so its elements come out as Object and need
 * a cast.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class BacklogDescriptionResponse {
    public String text;
    public ArrayList image;
}
