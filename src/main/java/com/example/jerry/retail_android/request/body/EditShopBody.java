/*
 * Holds an access token, a store id, and store name, business area and address strings.
 */
package com.example.jerry.retail_android.request.body;

public class EditShopBody {
    public String access_token;
    public Integer store_id;
    public String store_name;
    public String business_area;
    public String address;
}
