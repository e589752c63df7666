/*
 * Holds an id, category name and title. created_at is a primitive long, while other records here
 * keep timestamps as strings.
 */
package com.example.jerry.retail_android.request.response;

public class LatestArticleData {
    public Integer id;
    public String cat_name;
    public String title;
    public long created_at;
}
