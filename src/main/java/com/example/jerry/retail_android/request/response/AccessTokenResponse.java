/*
 * Holds access and refresh token strings. is_store_manager is a primitive boolean, so it stays
 * false unless set.
 */
package com.example.jerry.retail_android.request.response;

public class AccessTokenResponse {
    public String access_token;
    public String refresh_token;
    public boolean is_store_manager;
}
