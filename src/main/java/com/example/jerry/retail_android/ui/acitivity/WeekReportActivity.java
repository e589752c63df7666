package com.example.jerry.retail_android.ui.acitivity;

/**
 * The week report: a page of the web report host that ShopDataReportActivity shows.
 */
public class WeekReportActivity extends ShopDataReportActivity {

    @Override
    protected String getPagePath() {
        return "home/data_report/store/weekly/";
    }
}
