/*
 * Holds two nullable counts: total and uninspected.
 */
package com.example.jerry.retail_android.request.response;

public class CruiseShopOverviewResponse {
    public Integer total;
    public Integer uninspected;
}
