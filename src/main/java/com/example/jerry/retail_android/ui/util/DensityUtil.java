/*
 * Reads the current screen height and width in pixels from the context's display metrics and
 * returns each one as a float.
 */
package com.example.jerry.retail_android.ui.util;

import android.content.Context;

public class DensityUtil {

    @SuppressWarnings("deprecation")
    public static final float getHeightInPx(Context context) {
        final float height = context.getResources().getDisplayMetrics().heightPixels;
        return height;
    }

    @SuppressWarnings("deprecation")
    public static final float getWidthInPx(Context context) {
        final float width = context.getResources().getDisplayMetrics().widthPixels;
        return width;
    }

}
