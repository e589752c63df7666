/*
 * Holds a store id and name, an Integer score, a datetime string and the nested DetectionData
 * detail breakdown.
 */
package com.example.jerry.retail_android.request.response;

public class DetectionResponse {
    public Integer store_id;
    public String store_name;
    public Integer score;
    public String datetime;
    public DetectionData detail;

}
