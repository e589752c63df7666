package com.example.jerry.retail_android.request.body;

/**
 * Sign-in credentials; this is the only request body here with no access_token.
 */
public class SignInBody {
    public String username;
    public String password;
}
