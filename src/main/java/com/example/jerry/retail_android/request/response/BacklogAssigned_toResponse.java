/*
 * Holds a user id, a nickname and a username for one assignee.
 */
package com.example.jerry.retail_android.request.response;

public class BacklogAssigned_toResponse {
    public Integer user_id;
    public String nickname;
    public String username;
}
