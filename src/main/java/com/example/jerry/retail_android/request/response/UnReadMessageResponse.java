/*
 * Wraps a single list of UnReadMessageData entries and nothing else.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class UnReadMessageResponse {
    public ArrayList<UnReadMessageData> datalist;
}
