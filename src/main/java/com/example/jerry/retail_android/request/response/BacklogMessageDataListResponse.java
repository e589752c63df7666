/*
 * Holds one message: title, content, msg_id, nullable read flag, create_time string and msg_type
 * code. It also nests an addition_info object that carries backlog and store ids.
 */
package com.example.jerry.retail_android.request.response;

public class BacklogMessageDataListResponse {
    public String title;
    public String content;
    public Integer msg_id;
    public Boolean is_read;
    public String create_time;
    public BacklogMessageAddition_infoResponse addition_info;
    public Integer msg_type;
}
