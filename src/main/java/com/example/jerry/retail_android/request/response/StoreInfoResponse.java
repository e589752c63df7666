/*
 * Holds store name, address and director strings. Here business_area and store_seller are
 * Integers, while EditShopBody holds business_area as a String.
 */
package com.example.jerry.retail_android.request.response;

public class StoreInfoResponse {
    public String store_name;
    public Integer business_area;
    public String address;
    public Integer store_seller;
    public String store_director;
}
