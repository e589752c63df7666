/*
 * Wraps a single list of DeviceListResponse entries, with no total count beside it.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class DeviceDataListResponse {
    public ArrayList<DeviceListResponse> datalist;
}
