package com.example.jerry.retail_android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.BacklogMessageDataListResponse;
import com.example.jerry.retail_android.request.response.BacklogMessageResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;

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
                ArrayList<BacklogMessageDataListResponse> passArray=new ArrayList<>();
                for (int i=0;i<result.datalist.size();i++)
                {
                    if (!result.datalist.get(i).msg_type.equals(100))
                    {
                        passArray.add(result.datalist.get(i));
                    }
                }
                if (passArray.size() == 0) {
                    nomessageRelative.setVisibility(View.VISIBLE);
                }else{
                    nomessageRelative.setVisibility(View.GONE);
                }
                systemMessageAdapter.setSystemMessageData(passArray);
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result)
            {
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

    /**
     * System message rows: title, content and time, with no tap target.
     */
    static class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.ViewHolder> {
        ArrayList<BacklogMessageDataListResponse> systemMessageDataListResponses;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_systemmessage, null);
            return new ViewHolder(view);
        }

        public void setSystemMessageData(ArrayList<BacklogMessageDataListResponse> systemMessageDataListResponses) {
            this.systemMessageDataListResponses = systemMessageDataListResponses;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.titleTextView.setText(systemMessageDataListResponses.get(position).title);
            holder.messageTextView.setText(systemMessageDataListResponses.get(position).content);
            holder.timeTextView.setText(systemMessageDataListResponses.get(position).create_time);
        }

        @Override
        public int getItemCount() {
            return systemMessageDataListResponses == null ? 0 : systemMessageDataListResponses.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleTextView, messageTextView, timeTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
                messageTextView = (TextView) itemView.findViewById(R.id.messageTextView);
                timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            }
        }
    }
}
