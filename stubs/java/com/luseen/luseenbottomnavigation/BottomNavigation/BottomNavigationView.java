/*
 * Stand-in for the LuseenBottomNavigation library (not served here). This is NOT the real library:
 * a small bottom bar written from this app's callers (BottomActivity), with only the members they use.
 */
package com.luseen.luseenbottomnavigation.BottomNavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal row with one tab per page of the pager. Tab i is child i of this view, a TextView
 * titled with the adapter's page title and showing imageResources[i] above it. A tap selects the
 * tab (setSelected, so selector icons switch) and the page, then tells the listener.
 */
public class BottomNavigationView extends LinearLayout {

    private static final int[][] STATES = {{android.R.attr.state_selected}, {}};
    private static final int[] TEXT_COLORS = {0xFF1E88E5, 0xFF757575};

    private ViewPager mViewPager;
    private int[] mColors;
    private boolean mColoredBackground = true;
    private OnBottomNavigationItemClickListener mListener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setUpWithViewPager(ViewPager pager, int[] colors, int[] imageResources) {
        mViewPager = pager;
        mColors = colors;
        removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(new ColorStateList(STATES, TEXT_COLORS));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, imageResources[i], 0, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(index);
                    if (mListener != null) {
                        mListener.onNavigationItemClick(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * false: the bar keeps its own background instead of taking colors[i] of the selected tab.
     */
    public void isColoredBackground(boolean colored) {
        mColoredBackground = colored;
    }

    /**
     * The pager eats its own touches, so pages change only through the tabs.
     */
    public void disableViewPagerSlide() {
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * true: every page is kept alive instead of being rebuilt when it comes back.
     */
    public void willNotRecreate(boolean keep) {
        if (keep) {
            mViewPager.setOffscreenPageLimit(Math.max(1, mViewPager.getAdapter().getCount() - 1));
        }
    }

    /**
     * Selects the tab and its page without telling the listener.
     */
    public void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (mColoredBackground && mColors != null && index < mColors.length) {
            setBackgroundColor(mColors[index]);
        }
        mViewPager.setCurrentItem(index);
    }

    public void setOnBottomNavigationItemClickListener(OnBottomNavigationItemClickListener listener) {
        mListener = listener;
    }
}
