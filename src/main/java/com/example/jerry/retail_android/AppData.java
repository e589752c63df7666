/*
 * Static holder for the application context, set by AppApplication.onCreate and read by ToastUtil
 * and UserPersistence.
 */
package com.example.jerry.retail_android;

import android.content.Context;

public class AppData {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
