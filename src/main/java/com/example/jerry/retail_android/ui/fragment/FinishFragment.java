/*
 * Lists finished backlog items in a single-column RecyclerView. Items are loaded from the backlog
 * API with the user's access token when the view is created and again on every resume. Errors with
 * a nonzero return code are shown as a toast.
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
import com.example.jerry.retail_android.ui.adapter.FinishBacklogAdapter;

import java.util.ArrayList;

public class FinishFragment extends BaseFragment {
    FinishBacklogAdapter finishBacklogAdapter;
    RecyclerView finishRecyclerView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_finish,null);

        finishRecyclerView= (RecyclerView)view.findViewById(R.id.recycleview);

        // One span in a vertical staggered grid lays the items out as a plain single-column list.
        finishRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        finishBacklogAdapter = new FinishBacklogAdapter();
        finishRecyclerView.setAdapter(finishBacklogAdapter);
        loadFinishBacklogList();
        return view;
    }


    private void loadFinishBacklogList()
    {
        // Sends the token followed by the fixed arguments 1, 1 and 200; the result list arrives
        // later in onSuccess.
        AppApiClient.requestBacklogList(UserPersistence.getUserPersistence().getAccessToken(),
                1,
                1,
                200,
                new AppApiClient.AppApiCallback<ArrayList<BacklogListResponse>>()
        {
            @Override
            public void onSuccess(ArrayList<BacklogListResponse> result) {
                // Hands the whole received list to the adapter, which already exists because
                // onCreateView creates it before the first request is sent.
                finishBacklogAdapter.setfinishBacklogListData(result);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // Any ret other than 0 is toasted and reported as handled by returning true; a ret
                // of 0 returns false and is left to the client.
                boolean canHandleError = false;
                if (result.ret != 0)
                {
                    ToastUtil.showToast(result.msg);
                    canHandleError = true;
                }
                return canHandleError;
            }
        });
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads each time the page comes back; on first display this follows the load in
        // onCreateView, so two requests go out.
        loadFinishBacklogList();
    }


}
