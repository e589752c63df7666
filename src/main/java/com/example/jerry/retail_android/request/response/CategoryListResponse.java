/*
 * Pairs a primitive records_total, which is zero unless set, with a list of CategoryListData.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class CategoryListResponse {
    public int records_total;
    public ArrayList<CategoryListData> datalist;
}
