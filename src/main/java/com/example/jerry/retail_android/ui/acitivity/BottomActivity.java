/*
 * Hosts the four main tabs as a pager of fragments driven by a bottom navigation bar. The tab set
 * depends on the stored store-manager flag: managers get the shop home page and cruise-shop tab,
 * other users the supervision versions, and both get the to-do and "my" tabs. mFragements is
 * shared by the pager adapter, which hands out its entries, and by onResume, which refreshes the
 * supervision cruise-shop tab. After recreation, restored fragments replace the new ones so both
 * readers point at the fragments actually shown.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.ui.fragment.BaseFragment;
import com.example.jerry.retail_android.ui.fragment.CruiseShopFragment;
import com.example.jerry.retail_android.ui.fragment.HomePage;
import com.example.jerry.retail_android.ui.fragment.MyFragment;
import com.example.jerry.retail_android.ui.fragment.SupervisionCruiseShopFragment;
import com.example.jerry.retail_android.ui.fragment.SupervisionHomePage;
import com.example.jerry.retail_android.ui.fragment.ToDoFragment;
import com.example.jerry.retail_android.ui.view.PageEnableViewPager;
import com.luseen.luseenbottomnavigation.BottomNavigation.BottomNavigationView;
import com.luseen.luseenbottomnavigation.BottomNavigation.OnBottomNavigationItemClickListener;

public class BottomActivity extends BaseActivity {

    /**
     * Field initializers run in textual order, so this must stay above mFragements, whose array
     * length it sets. It also bounds getCount and the restore loop, and the image, color and title
     * arrays each hold exactly four entries to match.
     */
    int PAGE_COUNT = 4;

    public BottomNavigationView bottomNavigationView;

    PageEnableViewPager mViewPager;

    public BaseFragment[] mFragements = new BaseFragment[PAGE_COUNT];

    FragmentAdapter mFragmentAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom);

        // One icon and one color per tab, in tab order, handed to setUpWithViewPager; all four
        // colors are white.
        int[] image = {R.drawable.tab_1btn_normal,R.drawable.tab_2btn_normal,R.drawable.tab_3btn_normal,R.drawable.tab_4btn_normal};
        int[] color = {
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.white)
        };

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigation);
        bottomNavigationView.setVisibility(View.VISIBLE);
        mViewPager = (PageEnableViewPager)findViewById(R.id.viewpager);
        System.out.println(UserPersistence.getUserPersistence().getIs_store_manager());
        // Store managers get the shop tabs, everyone else the supervision tabs
        if (UserPersistence.getUserPersistence().getIs_store_manager() == 1){
            mFragements[0] = new HomePage();
            mFragements[1] = new CruiseShopFragment();
            mFragements[2] = new ToDoFragment();
            mFragements[3] = new MyFragment();

        }else {
            mFragements[0] = new SupervisionHomePage();
            mFragements[1] = new SupervisionCruiseShopFragment();
            mFragements[2] = new ToDoFragment();
            mFragements[3] = new MyFragment();

        }
        // After a recreation the pager shows the fragments the manager restored, so those fill the
        // slots instead of the new ones.
        for (int i = 0; savedInstanceState != null && i < PAGE_COUNT; i++) {
            // The tag is built the way FragmentPagerAdapter names an item whose id is its
            // position, as with the default getItemId, so slot i finds the fragment added for tab
            // i.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            if (restored != null) {
                // The cast holds because every class put into this array extends BaseFragment.
                mFragements[i] = (BaseFragment) restored;
            }
        }
        mFragmentAdapter = new BottomActivity.FragmentAdapter(getSupportFragmentManager());
        mViewPager.isPagingEnabled = false;
        // The adapter is attached after the restore loop, and FragmentPagerAdapter calls getItem
        // only for tabs with no fragment in the manager, so new instances are used only where
        // nothing was restored.
        mViewPager.setAdapter(mFragmentAdapter);

        bottomNavigationView.setUpWithViewPager(mViewPager,color,image);
        bottomNavigationView.isColoredBackground(false);
        bottomNavigationView.disableViewPagerSlide();
        bottomNavigationView.willNotRecreate(true);

        // Starts on tab 0, the home page for either kind of user.
        bottomNavigationView.selectTab(0);

        int [] is = {1,2};
        bottomNavigationView.setOnBottomNavigationItemClickListener(new OnBottomNavigationItemClickListener() {
            @Override
            public void onNavigationItemClick(int index) {


            }
        });


    }
    /**
     * Adds a view as tall as getStatusBarHeight reports, filled with colorPrimary, to the
     * activity's content frame.
     */
    private void addStatusBarView() {
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        decorView.addView(view, params);
    }

    public void hideBotton(){
        System.out.println("xxxxxx");

    }

    /**
     * Inner class, so it reads the activity's mFragements and PAGE_COUNT directly; position runs
     * from 0 to 3.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragements[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // One title per tab, indexed by position in the same order as the fragments.
            String[] titles = { "主页", "巡店", "待办", "我的" };
            return titles[position];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Non-managers have a SupervisionCruiseShopFragment in slot 1, so the cast holds while the
        // flag reads the same as it did in onCreate. Its rank list and overview data reload on
        // every resume, including the first one after onCreate.
        if (UserPersistence.getUserPersistence().getIs_store_manager() != 1){
            SupervisionCruiseShopFragment supervisionCruiseShopFragment = (SupervisionCruiseShopFragment) mFragements[1];
            supervisionCruiseShopFragment.loadRankList();
            supervisionCruiseShopFragment.loadOverviewdata();
        }

    }
}
