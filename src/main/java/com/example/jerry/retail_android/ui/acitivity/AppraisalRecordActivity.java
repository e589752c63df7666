/*
 * Shows evaluation records for a date range, with a filter by store. The range is held in two
 * calendars and starts as the last seven days. setTimeTextView writes the range to the label and
 * calls getData, which fetches the records and rebuilds the store spinner from their store names.
 * The spinner's selection listener filters the fetched list by store name and passes the result to
 * the adapter; the first entry stands for all stores. Tapping the range label opens a period
 * dialog, and its callback resets both calendars and reloads.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.AppraisalRecordResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.ui.adapter.AppraisalRecordAdapter;
import com.example.jerry.retail_android.ui.fragment.DatePeriodDialogFragment;
import com.example.jerry.retail_android.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AppraisalRecordActivity extends BaseActivity implements DatePeriodDialogFragment.OnDatePeriodClickListener {

    RecyclerView recyclerView;
    AppraisalRecordAdapter appraisalRecordAdapter;

    /**
     * Passed to the period dialog as the longest range, in days, that the user may pick.
     */
    public static final int PERIOD_LIMIT_DAY = 30; //可选时间范围30天

    TextView showTimerText;
    Calendar mBeforeCalendar, mAfterCalendar;
    Spinner spinner;
    /**
     * The list last handed to the adapter. It is replaced on each fetch and on each spinner
     * selection.
     */
    ArrayList<AppraisalRecordResponse> appraisalRecordResponseArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraisalrecord);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        showTimerText = (TextView) findViewById(R.id.showTimerText);
        spinner = (Spinner) findViewById(R.id.showStoreSpinner);
        mBeforeCalendar = Calendar.getInstance();
        mAfterCalendar = Calendar.getInstance();
        // The default range runs from seven days before now up to now.
        mBeforeCalendar.add(Calendar.DATE, -7); //当前时间向前7天时间
        mAfterCalendar.add(Calendar.DATE, 0);  //当前时间
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        appraisalRecordAdapter = new AppraisalRecordAdapter();
        recyclerView.setAdapter(appraisalRecordAdapter);
        setClick();
        setTimeTextView();
    }

    protected void setTimeTextView() {
        // The label and the request in getData use the same formatter, so the range shown is the
        // range sent.
        showTimerText.setText(DateUtil.SIMPLE_FORMATE.format(mBeforeCalendar.getTime()) + "~" + DateUtil.SIMPLE_FORMATE.format(mAfterCalendar.getTime()));
        getData();
    }

    private void setClick() {
        showTimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataPicker();
            }
        });
    }

    private void showDataPicker() {
        // The dialog receives only mBeforeCalendar. The chosen pair of dates comes back through
        // datePeriodClick.
        DatePeriodDialogFragment datePeriodDialogFragment = new DatePeriodDialogFragment(mBeforeCalendar);
        datePeriodDialogFragment.setPeriodLimitDay(PERIOD_LIMIT_DAY);
        datePeriodDialogFragment.setOnDatePeriodClickListener(this);
        datePeriodDialogFragment.show(getFragmentManager(), "datePeriod");
    }

    /**
     * Each call installs a new adapter and a new listener. The listener captures the two lists
     * passed in, so filtering works on the lists from the latest call.
     */
    protected void setShopSpinner(ArrayList<String> shopNameList, ArrayList<AppraisalRecordResponse> myAppraisalRecordList) {
        //将可选内容与Spinner适配
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, shopNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//添加事件监听
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the all-stores entry and passes the captured list through
                // unchanged. Any other position keeps the records whose store_name exactly equals
                // that entry's text.
                if (position == 0) {
                    appraisalRecordResponseArrayList = new ArrayList<>();
                    appraisalRecordResponseArrayList = myAppraisalRecordList;
                } else {
                    appraisalRecordResponseArrayList = new ArrayList<>();
                    for (int i = 0; i < myAppraisalRecordList.size(); i++) {
                        if (myAppraisalRecordList.get(i).store_name.equals(shopNameList.get(position))) {
                            appraisalRecordResponseArrayList.add(myAppraisalRecordList.get(i));
                        }
                    }
                }
                appraisalRecordAdapter.setAppraisalRecordData(appraisalRecordResponseArrayList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void getData() {
        // Sends the token and the two formatted dates but no store id. Choosing a store is done on
        // the device, by the spinner.
        AppApiClient.requestAppraisalRecord(UserPersistence.getUserPersistence().getAccessToken(), DateUtil.SIMPLE_FORMATE.format(mBeforeCalendar.getTime()), DateUtil.SIMPLE_FORMATE.format(mAfterCalendar.getTime()), new AppApiClient.AppApiCallback<ArrayList<AppraisalRecordResponse>>() {
            @Override
            public void onSuccess(ArrayList<AppraisalRecordResponse> result) {
                // With no records, the spinner holds only the all-stores entry and the adapter
                // receives the empty result.
                if (result.size() == 0) {
                    appraisalRecordResponseArrayList = new ArrayList<>();
                    ArrayList<String> shopNameList = new ArrayList<String>();
                    shopNameList.add("全部门店");
                    setShopSpinner(shopNameList, appraisalRecordResponseArrayList);
                    appraisalRecordAdapter.setAppraisalRecordData(result);
                } else {
                    appraisalRecordResponseArrayList = new ArrayList<>();
                    //动态适配spinner
                    ArrayList<String> shopNameList = new ArrayList<String>();
                    shopNameList.add("全部门店");
                    // Store names are added in the order they are first seen, without duplicates.
                    // Records from stores A, B, A give the entries all-stores, A, B.
                    for (int i = 0; i < result.size(); i++) {
                        if (!shopNameList.contains(result.get(i).store_name)) {
                            shopNameList.add(result.get(i).store_name);
                        }
                    }
                    // This first call gives the spinner a selected item to read. The records
                    // matching that item are gathered next, or the whole result is used when
                    // all-stores is selected.
                    setShopSpinner(shopNameList, appraisalRecordResponseArrayList);
                    //spinner选中的option
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).store_name.equals(spinner.getSelectedItem().toString())) {
                            appraisalRecordResponseArrayList.add(result.get(i));
                        }
                    }
                    if (spinner.getSelectedItem().toString().equals("全部门店")) {
                        appraisalRecordResponseArrayList = result;
                    }
                    // The second call gives the listener the list gathered above, so later
                    // selections filter within that list.
                    setShopSpinner(shopNameList, appraisalRecordResponseArrayList);
                    appraisalRecordAdapter.setAppraisalRecordData(appraisalRecordResponseArrayList);
                }

            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // Only ret 20000 is shown as a toast and marked handled.
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void datePeriodClick(Date beforeDate, Date afterDate) {
        mBeforeCalendar.setTime(beforeDate);
        mAfterCalendar.setTime(afterDate);
        setTimeTextView();
        getData();
    }
}
