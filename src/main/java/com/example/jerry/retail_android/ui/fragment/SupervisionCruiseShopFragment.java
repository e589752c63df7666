package com.example.jerry.retail_android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.CruiseShopOverviewResponse;
import com.example.jerry.retail_android.request.response.SupervisionRankListResponse;
import com.example.jerry.retail_android.ui.acitivity.AppraisalRecordActivity;
import com.example.jerry.retail_android.ui.acitivity.CruiseShopRecordActivity;
import com.example.jerry.retail_android.ui.adapter.HealthDistributionAdapter;

import java.util.ArrayList;

/**
 * Supervisor's patrol tab: how many stores there are and how many are not yet inspected, and every
 * store with its health score; a store opens its patrol screen.
 *
 * BottomActivity calls loadRankList and loadOverviewdata on every resume, also before the pager
 * has made this fragment's view, so the answers are kept here and shown once the view exists.
 */
public class SupervisionCruiseShopFragment extends BaseFragment {
    TextView totalTextView,uninspectedTextView;
    Button appraisalRecordButton;
    RecyclerView recyclerView;

    CruiseShopOverviewResponse overview;
    ArrayList<SupervisionRankListResponse> rankList;

    /**
     * The health list's row (name, score, "未巡店" mark); a tap here opens the store's patrol
     * screen instead of its health detail.
     */
    HealthDistributionAdapter rankListAdapter = new HealthDistributionAdapter() {
        @Override
        public void onBindViewHolder(HealthDistributionAdapter.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // rankList and the adapter data are set from the same result in loadRankList, so
            // position indexes the list the row shows.
            final SupervisionRankListResponse supervisionRankListResponse = rankList.get(position);
            // Taken from the row view, so the tap does not depend on getActivity().
            final Context context = ((RecyclerView.ViewHolder) holder).itemView.getContext();
            ((RecyclerView.ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CruiseShopRecordActivity.class);
                    intent.putExtra("store_id", supervisionRankListResponse.store_id);
                    context.startActivity(intent);
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supervisioncruiseshop,null);
        totalTextView = (TextView)view.findViewById(R.id.totalText);               //门店总数
        uninspectedTextView = (TextView)view.findViewById(R.id.uninspectedCountText); //未巡店数
        appraisalRecordButton = (Button)view.findViewById(R.id.appraisalRecord);  //巡店考评记录
        recyclerView = (RecyclerView)view.findViewById(R.id.recycleview);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The adapter keeps the last rank list, so the new list shows it at once.
        recyclerView.setAdapter(rankListAdapter);
        showOverview();

        appraisalRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppraisalRecordActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * All the supervisor's stores, lowest health first.
     */
    public void loadRankList() {
        String token = UserPersistence.getUserPersistence().getAccessToken();
        // mProgressDialog is handed over as it stands at call time, and it may be null.
        AppApiClient.requestSupervisionRankList(token, "", "score", new AppApiClient.AppApiCallback<ArrayList<SupervisionRankListResponse>>(mProgressDialog) {
            @Override
            public void onSuccess(ArrayList<SupervisionRankListResponse> result) {
                // Both answers dismiss and clear mProgressDialog, so whichever arrives second
                // finds it null there.
                hideProgressBar();
                // Kept for the row taps, and it must stay the list the adapter shows.
                rankList = result;
                rankListAdapter.setHealthDistributionData(result);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean handled = false;
                // Only this code is toasted and reported as handled. Other codes return false to
                // the caller.
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Fetches the store total and the count not yet inspected, and keeps them until the view can
     * show them.
     */
    public void loadOverviewdata() {
        String token = UserPersistence.getUserPersistence().getAccessToken();
        AppApiClient.requestCruiseShopOverview(token, new AppApiClient.AppApiCallback<CruiseShopOverviewResponse>(mProgressDialog) {
            @Override
            public void onSuccess(CruiseShopOverviewResponse result) {
                hideProgressBar();
                // Kept so that onCreateView can show it when the answer came before the view.
                overview = result;
                showOverview();
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean handled = false;
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Shows the kept overview; without a view or an answer yet it does nothing, and onCreateView
     * calls it again.
     */
    private void showOverview() {
        // totalTextView stands for both text views, since onCreateView assigns them together.
        if (overview == null || totalTextView == null) {
            return;
        }
        // The "" + keeps a number away from the setText(int) overload, which takes a string
        // resource id. A null total shows as "null".
        totalTextView.setText("" + overview.total);
        uninspectedTextView.setText("" + overview.uninspected);
    }
}
