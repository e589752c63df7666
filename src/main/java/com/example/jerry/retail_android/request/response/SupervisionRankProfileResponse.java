/*
 * Holds a Float ratio, a range_name string and an Integer amount.
 */
package com.example.jerry.retail_android.request.response;

public class SupervisionRankProfileResponse {
    public Float ratio;
    public String range_name;
    public Integer amount;
}
