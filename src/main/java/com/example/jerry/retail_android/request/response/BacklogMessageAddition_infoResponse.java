/*
 * Holds a primitive is_created flag, which defaults to false, plus backlog and store ids.
 */
package com.example.jerry.retail_android.request.response;

public class BacklogMessageAddition_infoResponse {
    public boolean is_created;
    public Integer backlog_id;
    public Integer store_id;
}
