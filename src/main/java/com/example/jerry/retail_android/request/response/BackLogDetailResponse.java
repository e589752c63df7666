/*
 * Holds backlog detail: title, deadline and create_time strings, a DescriptionResponse with text
 * and image strings, an Assigned_toResponse, and a nullable is_closed flag.
 */
package com.example.jerry.retail_android.request.response;

public class BackLogDetailResponse {
    public String title;
    public DescriptionResponse description;
    public String deadline;
    public String create_time;
    public Assigned_toResponse assigned_to;
    public Boolean is_closed;
}
