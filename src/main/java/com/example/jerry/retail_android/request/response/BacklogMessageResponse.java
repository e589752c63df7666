/*
 * Pairs a nullable records_total count with a list of message entries.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class BacklogMessageResponse {
    public Integer records_total;
    public ArrayList<BacklogMessageDataListResponse> datalist;
}
