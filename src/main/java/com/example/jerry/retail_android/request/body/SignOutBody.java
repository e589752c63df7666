/*
 * Holds just one value, the access token string, and nothing else.
 */
package com.example.jerry.retail_android.request.body;

public class SignOutBody {
    public String access_token;
}
