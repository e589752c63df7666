/*
 * Holds a nickname, user id and username, the same fields as BacklogAssigned_toResponse.
 */
package com.example.jerry.retail_android.request.response;

public class BacklogCreatorResponse {
    public String nickname;
    public Integer user_id;
    public String username;
}
