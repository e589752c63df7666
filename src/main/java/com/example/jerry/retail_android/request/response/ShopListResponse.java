/*
 * Pairs a nullable records_total with a list of ShopListData entries.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class ShopListResponse {
    public Integer records_total;
    public ArrayList<ShopListData> datalist;
}
