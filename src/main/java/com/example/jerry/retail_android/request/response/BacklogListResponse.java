/*
 * Holds one backlog entry: id, title, deadline, update_time and latest_reply strings, and a
 * nullable is_closed flag. It also nests description, assignee and creator objects, and each of
 * these stays null until assigned.
 */
package com.example.jerry.retail_android.request.response;

public class BacklogListResponse {
    public Integer id;
    public String title;
    public BacklogDescriptionResponse description;
    public BacklogAssigned_toResponse assigned_to;
    public String deadline;
    public BacklogCreatorResponse creator;
    public String update_time;
    public Boolean is_closed;
    public String latest_reply;
}
