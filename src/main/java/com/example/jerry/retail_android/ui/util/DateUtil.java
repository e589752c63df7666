/*
 * Holds two shared SimpleDateFormat patterns, one for year-month-day dates and one for 24-hour
 * hour:minute times.
 */
package com.example.jerry.retail_android.ui.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class DateUtil {

    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat SIMPLE_FORMATE = new SimpleDateFormat("yyyy-MM-dd");

    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat TIME_FORMATE = new SimpleDateFormat("HH:mm");
}
