/*
 * Holds an access token, a nickname and an addition_info string.
 */
package com.example.jerry.retail_android.request.body;

public class SaveUserInfoBody {
    public String access_token;
    public String nickname;
    public String addition_info;
}
