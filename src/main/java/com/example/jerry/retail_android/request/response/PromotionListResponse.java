/*
 * Holds a promotions string plus start_date and end_date strings.
 */
package com.example.jerry.retail_android.request.response;

public class PromotionListResponse {
    public String promotions;
    public String start_date;
    public String end_date;
}
