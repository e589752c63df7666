/*
 * Application subclass that records itself as the static instance and hands the application
 * context to AppData before the inherited startup runs, so that startup can already read it.
 */
package com.example.jerry.retail_android;

import com.pellarel.freeipfunction.context.MyApplication;

public class AppApplication extends MyApplication {
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public String getBaseUrl() {
        return "https://www.cloud-service.example/as/";
    }

    @Override
    public void onCreate() {
        instance = this;
        AppData.setContext(getApplicationContext());
        super.onCreate();
    }
}
