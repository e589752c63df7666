/*
 * Holds one shop entry: region and store ids, name, address and business area strings, and a
 * store_seller integer. It also holds a user id, username, nickname and store_director string.
 */
package com.example.jerry.retail_android.request.response;

public class ShopListData {
    public Integer region_id;
    public Integer store_id;
    public String name;
    public Integer store_seller;
    public String address;
    public String business_area;
    public Integer user_id;
    public String username;
    public String nickname;
    public String store_director;
}
