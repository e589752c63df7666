/*
 * Holds one list of strings named this_period.
 */
package com.example.jerry.retail_android.request.response;

import java.util.ArrayList;

public class ShopDataCore_kpi {
    public ArrayList<String> this_period;
}
