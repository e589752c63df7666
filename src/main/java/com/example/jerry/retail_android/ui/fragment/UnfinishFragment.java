/*
 * Shows the unfinished backlog items as a single-column vertical list. onCreateView sets up the
 * RecyclerView with an UnfinishBacklogAdapter and requests the list, and onResume requests it
 * again. Each successful response hands the whole list to the adapter, and a response with a
 * nonzero ret shows its message as a toast.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.BacklogListResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.ui.adapter.UnfinishBacklogAdapter;

import java.util.ArrayList;

public class UnfinishFragment extends BaseFragment {

    RecyclerView unfinishRecyclerView;

    UnfinishBacklogAdapter unfinishBacklogAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unfinish, null);

        unfinishRecyclerView = (RecyclerView) view.findViewById(R.id.recycleview);

        // One span in vertical orientation lays the items out as a plain single-column list.
        unfinishRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));

        unfinishBacklogAdapter = new UnfinishBacklogAdapter();

        unfinishRecyclerView.setAdapter(unfinishBacklogAdapter);

        // The request starts only after the adapter is attached, because onSuccess writes into it.
        loadUnfinishBacklogList();

        return view;
    }

    private void loadUnfinishBacklogList() {
        // Sends the stored access token with the fixed arguments 0, 1 and 200; a successful result
        // replaces the adapter's data.
        AppApiClient.requestBacklogList(UserPersistence.getUserPersistence().getAccessToken(), 0, 1, 200,
                new AppApiClient.AppApiCallback<ArrayList<BacklogListResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<BacklogListResponse> result) {
                        unfinishBacklogAdapter.setunfinishBacklogListData(result);
                    }

                    @Override
                    public boolean handleErrorCode(CommonJsonResponse<String> result) {
                        boolean isError = false;
                        // A nonzero ret shows msg as a toast and returns true; ret 0 returns
                        // false.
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
        // Reloads on every resume, so the list picks up changes made while another screen was in
        // front.
        loadUnfinishBacklogList();

    }
}
