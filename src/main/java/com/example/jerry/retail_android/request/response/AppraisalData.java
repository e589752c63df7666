/*
 * Holds one appraisal: store id and name, inspect score, datetime and remark strings, and a nested
 * GetAppraisalData evaluation with image and content lists.
 */
package com.example.jerry.retail_android.request.response;

public class AppraisalData {
    public Integer store_id;
    public String store_name;
    public Integer inspect_score;
    public String datetime;
    public GetAppraisalData evaluation;
    public String remark;
}
