/*
 * Pairs a nullable is_inspect flag with the last AppraisalData record, which is null until
 * assigned.
 */
package com.example.jerry.retail_android.request.response;

public class AppraisalResponse {
    public Boolean is_inspect;
    public AppraisalData last_inspect;
}
