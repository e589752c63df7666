/*
 * Lists backlog messages in a single-column RecyclerView, keeping only those whose msg_type equals
 * 100. One request is sent when the view is created. Its response is filtered into passArray,
 * which is then handed to the adapter. Error responses with a nonzero return code are shown as a
 * toast.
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
import com.example.jerry.retail_android.request.response.BacklogMessageDataListResponse;
import com.example.jerry.retail_android.request.response.BacklogMessageResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.ui.adapter.BacklogMessageAdapter;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment
{
    RecyclerView recyclerView;
    BacklogMessageAdapter backlogMessageAdapter;
    /**
     * Holds the filtered messages; although the type is raw, only BacklogMessageDataListResponse
     * items are added to it.
     */
    private ArrayList passArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        recyclerView=(RecyclerView)view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        backlogMessageAdapter=new BacklogMessageAdapter();
        recyclerView.setAdapter(backlogMessageAdapter);
        requestBacklogMessageData();
        return view;
    }


    private void requestBacklogMessageData()
    {
        // A new list on each call, so a repeated request does not add to messages kept from an
        // earlier response.
        passArray=new ArrayList<BacklogMessageDataListResponse>();
        // Sends the token followed by the fixed arguments 1, 200 and 0; the reply arrives later in
        // onSuccess.
        AppApiClient.requestBacklogMessage(UserPersistence.getUserPersistence().getAccessToken(), 1, 200,0, new AppApiClient.AppApiCallback<BacklogMessageResponse>()
        {
            @Override
            public void onSuccess(BacklogMessageResponse result)
            {
                ArrayList<BacklogMessageDataListResponse> datalistArray= result.datalist;
                for (int i=0;i<datalistArray.size();i++)
                {
                    // The 100 is boxed to an Integer, so equals holds only when msg_type is an
                    // Integer with value 100; every other entry is dropped.
                    if (datalistArray.get(i).msg_type.equals(100))
                    {
                        passArray.add(datalistArray.get(i));
                    }
                }
                // Handed to the adapter even when nothing matched, in which case the list shows
                // empty.
                backlogMessageAdapter.setBacklogMessageData(passArray);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result)
            {
                boolean canHandleError = false;
                // Any nonzero ret is toasted and reported as handled by returning true; ret 0
                // returns false.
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
