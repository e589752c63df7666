/*
 * Stops swipes by answering false to both touch hooks while isPagingEnabled is false. The public
 * flag is read on each event, so a change applies from the next touch.
 */
package com.example.jerry.retail_android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class PageEnableViewPager extends ViewPager {

    public boolean isPagingEnabled = true;

    public PageEnableViewPager(Context context) {
        super(context);
    }

    public PageEnableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the flag is off, && skips super, so no drag ever starts, and the touch is neither
        // consumed nor intercepted.
        return isPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
