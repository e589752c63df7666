/*
 * Groups ten score items into three sets, general, festival and weekend, and each field has its
 * own static nested class. Every nested class declares the same four String fields: growth_range,
 * this_sum_price, avg_sum_price and score_deducted. Code that reads any item can therefore follow
 * one pattern, but the types are distinct and cannot be assigned to one another.
 */
package com.example.jerry.retail_android.request.response;

public class DetectionData {
    // 综合评分
    public General_close_rate general_close_rate;
    public General_enter general_enter;
    public General_sales general_sales;

    // 节日评分
    public Festival_inspect festival_inspect;
    public Festival_enter festival_enter;
    public Festival_sales festival_sales;
    public Festival_sales_chain festival_sales_chain;

    // 周末评分
    public Weekend_enter weekend_enter;
    public Weekend_inspect weekend_inspect;
    public Weekend_sales weekend_sales;

    /**
     * All four values are Strings, so any sum, comparison or average over them needs parsing
     * first. A value that was never assigned stays null.
     */
    public static class General_sales {
        public String growth_range;
        public String this_sum_price;
        public String avg_sum_price;
        public String score_deducted;


    }

    public static class General_enter {
        public String growth_range;
        public String this_sum_price;
        public String avg_sum_price;
        public String score_deducted;
    }

    public static class General_close_rate {
        public String growth_range;
        public String this_sum_price;
        public String avg_sum_price;
        public String score_deducted;

    }

    /**
     * The festival set has four items, one more than the general and weekend sets, and
     * festival_sales_chain is the extra one.
     */
    public static class Festival_sales {
        public String growth_range;
        public String this_sum_price;
        public String avg_sum_price;
        public String score_deducted;
    }

    public static class Festival_inspect {
        public String growth_range;
        public String this_sum_price;
        public String avg_sum_price;
        public String score_deducted;
    }

    public static class Festival_enter {
        public String growth_range;
        public String this_sum_price;
        public String avg_sum_price;
        public String score_deducted;
    }

    /**
     * Has the same four String fields as every other item. No shared base type exists, so a helper
     * that handles all items must accept each type separately.
     */
    public static class Festival_sales_chain {
        public String growth_range;
        public String this_sum_price;
        public String avg_sum_price;
        public String score_deducted;
    }

    public static class Weekend_enter {
        public String growth_range;
        public String this_sum_price;
        public String avg_sum_price;
        public String score_deducted;
    }

    public static class Weekend_inspect {
        public String growth_range;
        public String this_sum_price;
        public String avg_sum_price;
        public String score_deducted;
    }

    public static class Weekend_sales {
        public String growth_range;
        public String this_sum_price;
        public String avg_sum_price;
        public String score_deducted;
    }
}
