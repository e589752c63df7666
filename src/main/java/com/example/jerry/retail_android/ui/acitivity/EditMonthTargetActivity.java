package com.example.jerry.retail_android.ui.acitivity;

/**
 * Setting this month's sales target: a page of the web report host that ShopDataReportActivity
 * shows. The page's name is not in the code; "month_target/edit/" is a chosen name that the
 * stand-in serves.
 */
public class EditMonthTargetActivity extends ShopDataReportActivity {

    @Override
    protected String getPagePath() {
        return "home/data_report/store/month_target/edit/";
    }
}
