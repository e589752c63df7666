/*
 * Lists the store's promotions. The activity sets up a single-column recycler backed by
 * PromotionListAdapter and fetches the list in onCreate and again in every onResume. The size of
 * the result decides whether the empty-state layout is shown. The toolbar add item opens
 * AddActivity, and because onResume requests the list again, returning from that screen reloads
 * the list.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.PromotionListResponse;
import com.example.jerry.retail_android.ui.adapter.PromotionListAdapter;

import java.util.ArrayList;

public class ActivityManagerActivity extends BaseActivity {
    RecyclerView recyclerView;
    RelativeLayout nomessageRelative;
    PromotionListAdapter promotionListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitymanager);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // One span in vertical orientation makes the staggered grid behave as a plain vertical
        // list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        promotionListAdapter = new PromotionListAdapter();
        recyclerView.setAdapter(promotionListAdapter);
        nomessageRelative = (RelativeLayout) findViewById(R.id.nomessage);
        requestPromotionList();
    }

    /**
     * Requests page 1 with 20 items, using the stored access token and store id. No other page is
     * requested in this class.
     */
    public void requestPromotionList() {
        AppApiClient.requestPromotionList(UserPersistence.getUserPersistence().getAccessToken(), UserPersistence.getUserPersistence().getStoreId(), 1, 20, new AppApiClient.AppApiCallback<ArrayList<PromotionListResponse>>() {
            @Override
            public void onSuccess(ArrayList<PromotionListResponse> result) {
                // An empty result shows the no-message layout, and any other result hides it. The
                // adapter receives the list in both cases, so an empty result also clears old
                // rows.
                if (result.size() == 0) {
                    nomessageRelative.setVisibility(View.VISIBLE);
                }else{
                    nomessageRelative.setVisibility(View.GONE);
                }
                promotionListAdapter.setPromotionList(result);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // Any non-zero ret is shown as a toast and reported as handled by returning true.
                // Only ret 0 returns false.
                if (result.ret != 0) {
                    ToastUtil.showToast(result.msg);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_activitymanager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item is consumed here. Any other item falls through to the base class.
        if (item.getItemId() == R.id.action_add_activity) {
            onAddClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onAddClick() {
        Intent intent = new Intent(this, AddActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestPromotionList();
    }

}
