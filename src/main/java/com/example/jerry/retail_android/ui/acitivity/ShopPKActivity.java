/*
 * Hosts three report tabs (PKMonthFragment, PKHealthFragment and PKCloseFragment) in a ViewPager
 * tied to a TabLayout. It opens at the page given by the intent's "pageCount" extra.
 * FragmentAdapter serves the fragments from mFragements, which are built once in onCreate, and
 * takes titles from a parallel array. The fragment array, the titles and PAGE_COUNT must therefore
 * stay the same length.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ui.fragment.BaseFragment;
import com.example.jerry.retail_android.ui.fragment.PKCloseFragment;
import com.example.jerry.retail_android.ui.fragment.PKHealthFragment;
import com.example.jerry.retail_android.ui.fragment.PKMonthFragment;

import java.lang.reflect.Field;

public class ShopPKActivity extends BaseActivity {

    ViewPager viewPager;
    FragmentAdapter mFragmentAdapter;
    TabLayout tabLayout;
    int PAGE_COUNT = 3;
    BaseFragment[] mFragements = new BaseFragment[PAGE_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppk);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        mFragements[0] = new PKMonthFragment();
        mFragements[1] = new PKHealthFragment();
        mFragements[2] = new PKCloseFragment();
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // MODE_FIXED gives each of the three tabs an equal share of the bar instead of letting it
        // scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Tries to set the pager's current item by reflection before any page is shown. Any
        // exception is printed and ignored, and setCurrentItem below selects the same page either
        // way. The extra defaults to 0, the first tab.
        try {
            Field field = viewPager.getClass().getField("mCurItem");
            field.setAccessible(true);
            field.setInt(viewPager, getIntent().getIntExtra("pageCount", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFragmentAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(getIntent().getIntExtra("pageCount", 0));


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

        }
        return super.dispatchTouchEvent(ev);
    }

    public class FragmentAdapter extends FragmentPagerAdapter {
        String[] titles = {"销售月达标", "门店健康值","成交率"};

        public FragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in onCreate; position runs from 0 to PAGE_COUNT - 1.
            return mFragements[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed in the same order as mFragements, so the first tab,
            // PKMonthFragment, is labelled 销售月达标.
            return titles[position];
        }
    }

}
