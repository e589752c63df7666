/*
 * Holds an access token, backlog id, title, description, deadline string and assignee user id.
 */
package com.example.jerry.retail_android.request.body;

public class EditBacklogBody {
    public String access_token;
    public Integer backlog_id;
    public String title;
    public String description;
    public String deadline;
    public Integer assigned_to;
}
