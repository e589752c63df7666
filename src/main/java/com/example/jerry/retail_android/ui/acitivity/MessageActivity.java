/*
 * Two-tab message screen: a ViewPager holds a backlog message page and a system message page, and
 * two text views act as tab headers. Clicking a header moves the pager, and the page change
 * listener recolours the headers so the selected one is white on blue and the other blue on white.
 * Both fragments are created once in onCreate and served from the array by the adapter.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ui.fragment.BaseFragment;
import com.example.jerry.retail_android.ui.fragment.MessageFragment;
import com.example.jerry.retail_android.ui.fragment.SystemMessageFragment;

public class MessageActivity extends BaseActivity {
    TextView backlogMessageTextView, systemMessageTextView;
    ViewPager viewPager;
    FragmentAdapter mFragmentAdapter;
    /**
     * Sizes both the fragment array and the adapter count, keeping the two equal.
     */
    int PAGE_COUNT = 2;
    BaseFragment[] mFragements = new BaseFragment[PAGE_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        backlogMessageTextView = (TextView) findViewById(R.id.backlogMessageTextView);
        systemMessageTextView = (TextView) findViewById(R.id.systemMessageTextView);
        // Index 0 is the backlog page and index 1 the system page; the header clicks and the
        // colour switch use the same indices.
        mFragements[0] = new MessageFragment();
        mFragements[1] =  new SystemMessageFragment();
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mFragmentAdapter);
        setOnClick();
        setViewPagerChange();

    }

    private void setOnClick() {
        systemMessageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        backlogMessageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
    }

    private void setViewPagerChange() {
        // Only onPageSelected acts; it fires for header clicks through setCurrentItem and for
        // swipes alike, so the header colours follow either input.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Opaque ARGB colours: white text on a blue background marks the selected
                        // tab, the other tab gets the inverse.
                        backlogMessageTextView.setTextColor(0xFFFFFFFF);
                        backlogMessageTextView.setBackgroundColor(0xFF2C93E0);
                        systemMessageTextView.setTextColor(0xFF2C93E0);
                        systemMessageTextView.setBackgroundColor(0xFFFFFFFF);
                        break;
                    case 1:
                        backlogMessageTextView.setTextColor(0xFF2C93E0);
                        backlogMessageTextView.setBackgroundColor(0xFFFFFFFF);
                        systemMessageTextView.setTextColor(0xFFFFFFFF);
                        systemMessageTextView.setBackgroundColor(0xFF2C93E0);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment, so position must be 0 or 1, inside PAGE_COUNT.
            return mFragements[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
