/*
 * Holds an access token together with the old and new password strings.
 */
package com.example.jerry.retail_android.request.body;

public class ResetPwdBody {
    public String access_token;
    public String old_password;
    public String new_password;
}
