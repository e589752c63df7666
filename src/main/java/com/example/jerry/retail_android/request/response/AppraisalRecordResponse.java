/*
 * Holds a store id and name, an inspect score and a datetime string.
 */
package com.example.jerry.retail_android.request.response;

public class AppraisalRecordResponse {
    public Integer store_id;
    public String store_name;
    public Integer inspect_score;
    public String datetime;
}
