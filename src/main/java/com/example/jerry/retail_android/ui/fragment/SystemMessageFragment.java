/*
 * Lists system messages. onCreateView builds the list and the empty-state layout, then asks for
 * the inbox each time the view is created. The answer drops entries of type 100, shows the
 * empty-state layout when nothing remains and hands the remaining entries to the adapter.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.BacklogMessageDataListResponse;
import com.example.jerry.retail_android.request.response.BacklogMessageResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.ui.adapter.SystemMessageAdapter;

import java.util.ArrayList;

/**
 * List of system messages: the inbox messages that are not of the backlog type 100.
 */
public class SystemMessageFragment extends BaseFragment
{
    RecyclerView recyclerView;
    RelativeLayout nomessageRelative;
    SystemMessageAdapter systemMessageAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_systemmessage, null);
        recyclerView=(RecyclerView)view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        systemMessageAdapter=new SystemMessageAdapter();
        recyclerView.setAdapter(systemMessageAdapter);
        nomessageRelative=(RelativeLayout)view.findViewById(R.id.nomessage);
        requestSystemMessageData();
        return view;
    }

    private void requestSystemMessageData()
    {
        AppApiClient.requestBacklogMessage(UserPersistence.getUserPersistence().getAccessToken(), 1, 200,0, new AppApiClient.AppApiCallback<BacklogMessageResponse>()
        {
            @Override
            public void onSuccess(BacklogMessageResponse result)
            {
                // A new list collects the kept entries in server order, so the adapter never sees
                // the dropped ones.
                ArrayList<BacklogMessageDataListResponse> passArray=new ArrayList<>();
                for (int i=0;i<result.datalist.size();i++)
                {
                    // equals compares against the boxed Integer 100: types 100, 2, 100, 5 keep
                    // only 2 and 5.
                    if (!result.datalist.get(i).msg_type.equals(100))
                    {
                        passArray.add(result.datalist.get(i));
                    }
                }
                // If the answer held only type-100 entries, the empty state still shows. Both
                // branches set visibility, so a later non-empty answer hides the empty state
                // again.
                if (passArray.size() == 0) {
                    nomessageRelative.setVisibility(View.VISIBLE);
                }else{
                    nomessageRelative.setVisibility(View.GONE);
                }
                // The adapter receives even an empty list, which clears rows from an earlier
                // answer.
                systemMessageAdapter.setSystemMessageData(passArray);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result)
            {
                boolean canHandleError = false;
                // Unlike the other screens, every non-zero ret is toasted here and reported as
                // handled.
                if (result.ret != 0)
                {
                    ToastUtil.showToast(result.msg);
                    canHandleError = true;
                }
                return canHandleError;
            }
        });
    }
}
