package com.example.jerry.retail_android.ui.acitivity;

/**
 * The day report: a page of the web report host that ShopDataReportActivity shows. The page's
 * name is not in the code; "daily/" is a chosen name that the stand-in serves.
 */
public class DayRreportActivity extends ShopDataReportActivity {

    @Override
    protected String getPagePath() {
        return "home/data_report/store/daily/";
    }
}
