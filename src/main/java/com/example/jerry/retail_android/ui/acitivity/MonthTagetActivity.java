package com.example.jerry.retail_android.ui.acitivity;

/**
 * The store's monthly sales target: a page of the web report host that ShopDataReportActivity
 * shows.
 */
public class MonthTagetActivity extends ShopDataReportActivity {

    @Override
    protected String getPagePath() {
        // Relative page path, with a trailing slash, that ShopDataReportActivity shows.
        return "home/data_report/store/month_target/";
    }
}
