/*
 * Holds a user record: ids for user, company, priv and template, plus username, nickname, email,
 * mobile and avatar strings. It also holds an Integer status, create and update time strings, and
 * a nested addition_info with gender and area.
 */
package com.example.jerry.retail_android.request.response;

public class UserInfoResponse {
    public Integer id;
    public String username;
    public Integer company_id;
    public Integer priv_id;
    public String nickname;
    public String email;
    public String mobile;
    public UserInfoAddition_infoResponse addition_info;
    public Integer template_id;
    public String avatar;
    public Integer status;
    public String create_time;
    public String update_time;

}
