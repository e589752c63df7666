/*
 * Holds a store id and name, a rank and a value. rank_cmp is a primitive int that reads 0 unless
 * set.
 */
package com.example.jerry.retail_android.request.response;

public class ShopPKResponse {
    public Integer store_id;
    public String store_name;
    public Integer rank;
    public Integer value;
    public int rank_cmp;
}
