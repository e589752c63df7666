/*
 * Holds an access token, title, description, deadline string and assignee id, but no backlog id.
 */
package com.example.jerry.retail_android.request.body;

public class ReleaseBacklogBody {
    public String access_token;
    public String title;
    public String description;
    public String deadline;
    public Integer assigned_to;
}
