/*
 * Carries only an access token, the same shape as SignOutBody.
 */
package com.example.jerry.retail_android.request.body;

public class StoreRankProfile {
    public String access_token;
}
