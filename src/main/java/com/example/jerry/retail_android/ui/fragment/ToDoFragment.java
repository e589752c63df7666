/*
 * Shows the to-do screen: a two-page ViewPager holding an unfinished list and a finished list, two
 * header tabs that switch pages and mirror the current one, count labels for both, and a release
 * button. onCreateView binds the views, builds both child fragments and the adapter, wires the
 * page listener and click handlers, and starts the count request, which onResume repeats. Tab
 * styling changes only in the page listener, so tab clicks just move the pager and let it restyle.
 * The release button is hidden for store managers and otherwise opens ReleaseBacklogActivity with
 * empty fields.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.BacklogOverViewResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.ui.acitivity.ReleaseBacklogActivity;

import java.util.ArrayList;

public class ToDoFragment extends BaseFragment {

    RelativeLayout unfinishRelativeLayout;

    RelativeLayout finishRelativeLayout;

    ViewPager viewPager;

    ImageButton releaseImageButton;

    TextView unfinishTextView;

    TextView unfinishCountTextView;

    ImageButton unfinishImageButton;

    TextView finishTextView;

    TextView finishCountTextView;

    ImageButton finishImageButton;

    /**
     * Number of pages; it sizes mFragments and is the count the adapter reports, so both follow
     * any change to it.
     */
    int PAGE_COUNT = 2;

    TodoFragmentAdapter todoFragmentAdapter;

    /**
     * Pages by position: 0 is the unfinished list and 1 the finished list, filled in onCreateView
     * before the adapter is attached.
     */
    BaseFragment[] mFragments = new BaseFragment[PAGE_COUNT];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_todo, null);

        unfinishRelativeLayout = (RelativeLayout) view.findViewById(R.id.unfinishRelativeLayout);

        finishRelativeLayout = (RelativeLayout) view.findViewById(R.id.finishRelativeLayout);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        releaseImageButton = (ImageButton) view.findViewById(R.id.releaseImageButton);

        unfinishTextView = (TextView) view.findViewById(R.id.unfinishTextView);

        unfinishCountTextView = (TextView) view.findViewById(R.id.unfinishCountTextView);

        unfinishImageButton = (ImageButton) view.findViewById(R.id.unfinishImageButton);

        finishTextView = (TextView) view.findViewById(R.id.finishTextView);

        finishCountTextView = (TextView) view.findViewById(R.id.finishCountTextView);

        finishImageButton = (ImageButton) view.findViewById(R.id.finishImageButton);

        // Both slots are filled before setAdapter, so getItem never hands back a null page.
        mFragments[0] = new UnfinishFragment();

        mFragments[1] = new FinishFragment();

        // Uses the child fragment manager because the pages live inside this fragment, not
        // directly in the activity.
        todoFragmentAdapter = new TodoFragmentAdapter(getChildFragmentManager());

        viewPager.setAdapter(todoFragmentAdapter);

        // A flag value of 1 marks a store manager and hides the release button; any other value
        // shows it.
        if (UserPersistence.getUserPersistence().getIs_store_manager() == 1) {
            releaseImageButton.setVisibility(View.GONE);
        } else {
            releaseImageButton.setVisibility(View.VISIBLE);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's tab gets the highlight color and icon_finished, and the
                // other tab gets the second color and icon_notfinished; positions beyond 1 match
                // no case. Page 0's first look comes from the layout, because this runs only when
                // the page changes.
                switch (position) {
                    case 0: {
                        unfinishTextView.setTextColor(0xff2c93e0);
                        unfinishImageButton.setBackgroundResource(R.mipmap.icon_finished);
                        finishTextView.setTextColor(0xffc7c6cb);
                        finishImageButton.setBackgroundResource(R.mipmap.icon_notfinished);
                        break;
                    }
                    case 1: {
                        unfinishTextView.setTextColor(0xffc7c6cb);
                        unfinishImageButton.setBackgroundResource(R.mipmap.icon_notfinished);
                        finishTextView.setTextColor(0xff2c93e0);
                        finishImageButton.setBackgroundResource(R.mipmap.icon_finished);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Listeners and the first count request are set up only after every view field is bound,
        // because each of them reads those fields.
        setButtonClick();

        relativeLayoutClick();

        loadBacklogOverView();

        return view;
    }

    private void setButtonClick() {
        releaseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title, an empty remark and an empty image list open the release screen
                // with nothing filled in.
                Intent intent = new Intent(getActivity(), ReleaseBacklogActivity.class);
                ArrayList<String> imageList = new ArrayList<>();
                intent.putExtra("title", "");
                intent.putExtra("remark", "");
                intent.putExtra("image", imageList);

                getActivity().startActivity(intent);

            }
        });
    }

    /**
     * Serves pages straight from mFragments; FragmentPagerAdapter calls getItem only for a
     * position it has not yet added to the manager.
     */
    public class TodoFragmentAdapter extends FragmentPagerAdapter {
        public TodoFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }


    private void relativeLayoutClick() {
        unfinishRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the pager fires onPageSelected, which restyles both tabs.
                viewPager.setCurrentItem(0);
            }
        });

        finishRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

    }


    private void loadBacklogOverView() {
        // Requests the open and closed counts with the stored access token and writes them into
        // the two count labels.
        AppApiClient.requestBacklogOverView(UserPersistence.getUserPersistence().getAccessToken(), new AppApiClient.AppApiCallback<BacklogOverViewResponse>() {
            @Override
            public void onSuccess(BacklogOverViewResponse result) {
                // Appending "" turns the count into a String, so setText shows it as text.
                unfinishCountTextView.setText(result.open_count + "");
                finishCountTextView.setText(result.closed_count + "");
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean isError = false;
                // Any nonzero ret counts as an error: its msg is shown as a toast and true is
                // returned, while ret 0 returns false.
                if (result.ret != 0) {
                    ToastUtil.showToast(result.msg);
                    isError = true;
                }
                return isError;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the counts each time the fragment resumes, for example after returning from
        // the release screen. On first display this sends a second request after the one from
        // onCreateView.
        loadBacklogOverView();
    }
}
