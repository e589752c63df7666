/*
 * Shows a short toast through the application context held by AppData.
 */
package com.example.jerry.retail_android;

import android.widget.Toast;

public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(AppData.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
