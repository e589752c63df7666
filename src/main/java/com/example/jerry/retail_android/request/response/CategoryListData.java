/*
 * Holds an id, a name, a pic string and a created_at string.
 */
package com.example.jerry.retail_android.request.response;

public class CategoryListData {
    public Integer id;
    public String name;
    public String pic;
    public String created_at;
}
