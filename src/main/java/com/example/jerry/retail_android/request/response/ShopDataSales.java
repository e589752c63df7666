/*
 * Holds two nullable Float values: month_goal and sum_price.
 */
package com.example.jerry.retail_android.request.response;

public class ShopDataSales {
    public Float month_goal;
    public Float sum_price;
}
