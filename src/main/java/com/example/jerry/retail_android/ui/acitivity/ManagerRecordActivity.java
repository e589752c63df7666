/*
 * Lists appraisal records for the stored store over a date range, defaulting to the last seven
 * days up to today. The two calendars are shared state: onCreate seeds them, setTimeTextView
 * renders them as the label, getData sends them to requestManagerRecord, and the date period
 * dialog writes new dates back through datePeriodClick, which relabels and fetches again. Each
 * successful response replaces the adapter's data.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.AppraisalRecordResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.ui.adapter.ManagerRecordAdapter;
import com.example.jerry.retail_android.ui.fragment.DatePeriodDialogFragment;
import com.example.jerry.retail_android.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ManagerRecordActivity extends BaseActivity implements DatePeriodDialogFragment.OnDatePeriodClickListener {
    /**
     * Handed to the date period dialog as its range limit in days.
     */
    public static final int PERIOD_LIMIT_DAY = 30;
    TextView timeTextView, shopNameTextView;
    RecyclerView recyclerView;
    ManagerRecordAdapter managerRecordAdapter;
    /**
     * Start of the range; this same instance is passed to the dialog in showDataPicker.
     */
    Calendar mBeforeCalendar;
    Calendar mAfterCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managerrecord);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        shopNameTextView = (TextView) findViewById(R.id.shopNameTextView);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // One vertical span, so the staggered grid acts as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        managerRecordAdapter = new ManagerRecordAdapter();
        recyclerView.setAdapter(managerRecordAdapter);
        mBeforeCalendar = Calendar.getInstance();
        mAfterCalendar = Calendar.getInstance();
        // Default range: if today is day 10 of a month, the start becomes day 3 and the end stays
        // day 10, because adding 0 days leaves the end unchanged.
        mBeforeCalendar.add(Calendar.DAY_OF_MONTH, -7);
        mAfterCalendar.add(Calendar.DAY_OF_MONTH, 0);
        shopNameTextView.setText(UserPersistence.getUserPersistence().getStoreName());
        setClick();
        setTimeTextView();
        getData();
    }

    /**
     * Both dates go through DateUtil.SIMPLE_FORMATE joined by a hyphen, the same format used for
     * the request parameters.
     */
    private void setTimeTextView() {
        timeTextView.setText(DateUtil.SIMPLE_FORMATE.format(mBeforeCalendar.getTime()) + "-" + DateUtil.SIMPLE_FORMATE.format(mAfterCalendar.getTime()));
    }

    private void getData() {
        // Sends access token, store id and both formatted dates, so the two calendars must already
        // hold the range to query.
        AppApiClient.requestManagerRecord(UserPersistence.getUserPersistence().getAccessToken(), UserPersistence.getUserPersistence().getStoreId(),
                DateUtil.SIMPLE_FORMATE.format(mBeforeCalendar.getTime()), DateUtil.SIMPLE_FORMATE.format(mAfterCalendar.getTime()), new AppApiClient.AppApiCallback<ArrayList<AppraisalRecordResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<AppraisalRecordResponse> result) {
                        managerRecordAdapter.setManagerRecordData(result);
                    }

                    @Override
                    public boolean handleErrorCode(CommonJsonResponse<String> result) {
                        // Only ret 20000 shows the server message and returns true; every other
                        // code returns false.
                        if (result.ret == 20000) {
                            ToastUtil.showToast(result.msg);
                            return true;
                        }
                        return false;
                    }
                });
    }

    private void setClick() {
        timeTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showDataPicker();
                                            }
                                        }

        );
    }

    private void showDataPicker() {
        // The dialog gets the live start calendar and the 30-day limit; the chosen range comes
        // back through datePeriodClick on this activity.
        DatePeriodDialogFragment datePeriodDialogFragment = new DatePeriodDialogFragment(mBeforeCalendar);
        datePeriodDialogFragment.setPeriodLimitDay(PERIOD_LIMIT_DAY);
        datePeriodDialogFragment.setOnDatePeriodClickListener(this);
        datePeriodDialogFragment.show(getFragmentManager(), "datePeriod");
    }

    @Override
    public void datePeriodClick(Date beforeDate, Date afterDate) {
        // Both calendars take the picked dates before the label and the request read them, so
        // these four steps must stay in this order.
        mBeforeCalendar.setTime(beforeDate);
        mAfterCalendar.setTime(afterDate);
        setTimeTextView();
        getData();
    }
}
