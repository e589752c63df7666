/*
 * Holds a store's score, close rate and month completion. Each has a rank string and a primitive
 * int comparison value. Primitive fields read 0 until set, while boxed ones stay null.
 */
package com.example.jerry.retail_android.request.response;

public class StoreRankData {
    public Integer store_id;
    public String store_name;
    public Float score;
    public int score_rank_cmp;
    public String datetime;
    public Integer month_goal;
    public float close_rate;
    public String close_rate_rank;
    public int close_rate_cmp;
    public float month_completion;
    public String month_completion_rank;
    public int month_completion_cmp;
    public String score_rank;
}
