/*
 * Holds two strings, gender and area, as extra user details.
 */
package com.example.jerry.retail_android.request.response;

public class UserInfoAddition_infoResponse {
    public String gender;
    public String area;
}
