/*
 * Holds a text string and a list of image strings.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class DescriptionResponse {
    public String text;
    public ArrayList<String> image;

}
