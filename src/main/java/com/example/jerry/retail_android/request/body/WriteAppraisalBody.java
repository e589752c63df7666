/*
 * Holds an access token, a store id, and evaluation and remark strings.
 */
package com.example.jerry.retail_android.request.body;

public class WriteAppraisalBody {
    public String access_token;
    public Integer store_id;
    public String evaluation;
    public String remark;
}
