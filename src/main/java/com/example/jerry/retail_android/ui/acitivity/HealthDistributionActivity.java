/*
 * Shows a list of supervision rank entries fetched from the app API, which the user can search by
 * text and re-sort by score. onCreate sets up the views and adapter, then starts a first load with
 * an empty query ordered by "score". The text watcher and the sort toggle both call loadData with
 * the current query and order. loadData records the requested order in orderBy, and its success
 * callback fills the adapter only while the fields query and orderBy still equal that request's
 * values.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.SupervisionRankListResponse;
import com.example.jerry.retail_android.ui.adapter.HealthDistributionAdapter;

import java.util.ArrayList;

public class HealthDistributionActivity extends BaseActivity {
    RecyclerView recyclerView;
    EditText  searchEditText;
    HealthDistributionAdapter healthDistributionAdapter;
    Button orderByButton;
    RelativeLayout sortingRelativeLayout;
    ImageView sortingImageView;

    private String query;
    private String orderBy;
    /**
     * False means the next tap on the sort control switches to "-score" with the down icon; true
     * means it switches back to "score".
     */
    private Boolean isup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_healthdistribution);

        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        searchEditText = (EditText) findViewById(R.id.distributionSearch);
        sortingRelativeLayout = (RelativeLayout) findViewById(R.id.sortingRelativeLayout);
        sortingImageView = (ImageView) findViewById(R.id.sortingImageView);
        // Starts empty so it matches the first load's query and that response passes the check in
        // loadData.
        query = "";
        isup = false;
        ArrayList<String> sortingItems = new ArrayList<String>();
        sortingItems.add("健康值最低");
        sortingItems.add("健康值最高");
        sortingItems.add("门店名称");
        // Values sent as order_by; the toggle uses index 1 or 0.
        ArrayList<String> orderList = new ArrayList<String>();
        orderList.add("score");
        orderList.add("-score");
        orderList.add("store_name");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sortingItems);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // One span with vertical orientation lays the items out as a single-column list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        healthDistributionAdapter = new HealthDistributionAdapter();
        recyclerView.setAdapter(healthDistributionAdapter);
        loadData("", "score");
        searchEditText.addTextChangedListener(mTextWatcher);
        sortingRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap sees isup false, shows btn_down and loads "-score", then
                // sets isup true; the second tap shows btn_upward, loads "score" and sets it false
                // again.
                if (!isup) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.btn_down);
                    sortingImageView.setBackground(drawable);
                    // Passing the current query keeps the search filter when only the order
                    // changes.
                    loadData(query, orderList.get(1));
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.btn_upward);
                    sortingImageView.setBackground(drawable);
                    loadData(query, orderList.get(0));
                }
                isup = !isup;
            }
        });
    }

    private void loadData(String query, String order_by) {
        // Set before the request so a later call overwrites it, and this request's callback can
        // tell its response is outdated.
        this.orderBy = order_by;
        String token = UserPersistence.getUserPersistence().getAccessToken();
        AppApiClient.requestSupervisionRankList(token, query, order_by, new AppApiClient.AppApiCallback<ArrayList<SupervisionRankListResponse>>() {
            @Override
            public void onSuccess(ArrayList<SupervisionRankListResponse> response) {
                // Only the answer to the latest filter and order is shown.
                if (!query.equals(HealthDistributionActivity.this.query) || !order_by.equals(orderBy)) {
                    return;
                }
                // Replaces the shown list with the response.
                healthDistributionAdapter.setHealthDistributionData(response);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // Code 20000: show the server message and treat the error as handled
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                // Any other code is reported as not handled here.
                return false;
            }
        });
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the sequence given before the change; afterTextChanged prints its length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Updated before loadData so that responses to earlier keystrokes fail the check.
            // Example: typing "a" then "ab" drops the "a" response if it arrives after query
            // became "ab".
            query = s.toString();
            // A request is sent on every keystroke; only the answer to the latest one replaces the
            // list.
            loadData(query, orderBy);
            System.out.println(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println(temp.length());
        }
    };
}
