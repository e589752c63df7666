/*
 * Pairs an access token with a nullable backlog id.
 */
package com.example.jerry.retail_android.request.body;

public class DeleteBacklogBody {
    public String access_token;
    public Integer backlog_id;
}
