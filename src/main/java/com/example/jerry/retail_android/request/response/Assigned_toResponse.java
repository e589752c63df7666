/*
 * Holds a user id and username together with a store id and store name.
 */
package com.example.jerry.retail_android.request.response;

public class Assigned_toResponse {
    public Integer user_id;
    public String username;
    public Integer store_id;
    public String store_name;
}
