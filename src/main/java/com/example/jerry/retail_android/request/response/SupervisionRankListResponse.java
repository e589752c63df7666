/*
 * Holds a store id and name, an Integer score and a nullable is_inspect flag.
 */
package com.example.jerry.retail_android.request.response;

public class SupervisionRankListResponse {
    public Integer store_id;
    public String store_name;
    public Integer score;
    public Boolean is_inspect;
}
