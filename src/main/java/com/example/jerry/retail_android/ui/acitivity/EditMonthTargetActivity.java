package com.example.jerry.retail_android.ui.acitivity;

/**
 * Setting this month's sales target: a page of the web report host that ShopDataReportActivity
 * shows.
 */
public class EditMonthTargetActivity extends ShopDataReportActivity {

    @Override
    protected String getPagePath() {
        // Relative page path, with a trailing slash, that ShopDataReportActivity shows.
        return "home/data_report/store/month_target/edit/";
    }
}
