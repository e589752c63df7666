/*
 * Holds a list of image strings and a list of ContentData items.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class GetAppraisalData {
    public ArrayList<String> image;
    public ArrayList<ContentData> content;
}
