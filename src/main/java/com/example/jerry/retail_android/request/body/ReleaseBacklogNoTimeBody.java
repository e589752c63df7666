/*
 * Has the fields of ReleaseBacklogBody except the deadline: token, title, description and assignee
 * id.
 */
package com.example.jerry.retail_android.request.body;

public class ReleaseBacklogNoTimeBody {
    public String access_token;
    public String title;
    public String description;
    public Integer assigned_to;
}
