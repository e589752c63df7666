/*
 * Pairs a list of ShopDataSales entries with one ShopDataCore_kpi object.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class ShopDataResponse {
    public ArrayList<ShopDataSales> sales;
    public ShopDataCore_kpi core_kpi;

}
