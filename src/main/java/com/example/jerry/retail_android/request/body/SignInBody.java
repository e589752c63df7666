package com.example.jerry.retail_android.request.body;

/**
 * Sign-in credentials; like RefreshToken, it carries no access_token.
 */
public class SignInBody {
    public String username;
    public String password;
}
