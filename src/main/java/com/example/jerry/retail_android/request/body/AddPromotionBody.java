/*
 * Holds an access token, a store id, a promotion text, and start and end date strings.
 */
package com.example.jerry.retail_android.request.body;

public class AddPromotionBody {
    public String access_token;
    public Integer store_id;
    public String promotion;
    public String startDate;
    public String endDate;
}
