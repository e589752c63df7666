/*
 * Has the fields of EditBacklogBody except the deadline: token, backlog id, title, description and
 * assignee id.
 */
package com.example.jerry.retail_android.request.body;

public class EditBacklogNoTimeBody {
    public String access_token;
    public Integer backlog_id;
    public String title;
    public String description;
    public Integer assigned_to;
}
