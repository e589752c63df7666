/*
 * Carries only a refresh_token string and has no access_token field.
 */
package com.example.jerry.retail_android.request.body;

public class RefreshToken {
    public String refresh_token;
}
