/*
 * Shows backlog messages with their content and creation time. When the user is a store manager,
 * each row also gets one of three backgrounds chosen from the message's addition_info. A tap goes
 * either to BacklogDetailActivity or to DetailRecordActivity, depending on whether addition_info
 * carries a store_id. The user's manager flag is read from UserPersistence on every bind.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.response.BacklogMessageDataListResponse;
import com.example.jerry.retail_android.ui.acitivity.BacklogDetailActivity;
import com.example.jerry.retail_android.ui.acitivity.DetailRecordActivity;

import java.util.ArrayList;

public class BacklogMessageAdapter extends RecyclerView.Adapter<BacklogMessageAdapter.ViewHolder> {
    /**
     * Null until setBacklogMessageData is called; each element's addition_info must be non-null,
     * because both bind and click read it.
     */
    ArrayList<BacklogMessageDataListResponse> backlogMessageDataListResponses;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backlogmessage, null);
        return new ViewHolder(view);
    }

    public void setBacklogMessageData(ArrayList<BacklogMessageDataListResponse> backlogMessageDataListResponses) {
        this.backlogMessageDataListResponses = backlogMessageDataListResponses;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        holder.backlogMessageTextView.setText(backlogMessageDataListResponses.get(position).content);
        holder.creatTimeTextView.setText(backlogMessageDataListResponses.get(position).create_time);
        // Only users whose is_store_manager value is 1 get a background set here; for everyone
        // else the background is left as it is.
        if(UserPersistence.getUserPersistence().getIs_store_manager()==1) {
            // A created message uses news2. If it is not created, it uses news1 when store_id is
            // null and news3 when store_id is present.
            if (backlogMessageDataListResponses.get(position).addition_info.is_created) {
                holder.backlogMessageRelativeLayout.setBackground(context.getResources().getDrawable(R.mipmap.shopowner_task_message_news2));
            } else {
                if (backlogMessageDataListResponses.get(position).addition_info.store_id == null) {
                    holder.backlogMessageRelativeLayout.setBackground(context.getResources().getDrawable(R.mipmap.shopowner_task_message_news1));
                } else {
                    holder.backlogMessageRelativeLayout.setBackground(context.getResources().getDrawable(R.mipmap.shopowner_task_message_news3));
                }
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null store_id sends the tap to the backlog detail by backlog_id; otherwise it
                // opens the store's record detail.
                if (backlogMessageDataListResponses.get(position).addition_info.store_id == null) {
                    Intent intent=new Intent(context, BacklogDetailActivity.class);
                    intent.putExtra("backlog_id",backlogMessageDataListResponses.get(position).addition_info.backlog_id);
                    context.startActivity(intent);

                } else {
                    Intent intent = new Intent(context, DetailRecordActivity.class);
                    intent.putExtra("store_id", backlogMessageDataListResponses.get(position).addition_info.store_id);
                    // No store name is known here, so shop_name is sent as an empty string.
                    intent.putExtra("shop_name", "");
                    // Sends the first ten characters of create_time as the date, so create_time
                    // must be at least ten characters long.
                    intent.putExtra("date", backlogMessageDataListResponses.get(position).create_time.substring(0, 10));
                    context.startActivity(intent);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        // Returns 0 while the list is null, so nothing is bound before data arrives.
        return backlogMessageDataListResponses == null ? 0 : backlogMessageDataListResponses.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        RelativeLayout backlogMessageRelativeLayout;
        TextView backlogMessageTextView, creatTimeTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            backlogMessageTextView = itemView.findViewById(R.id.messageTextView);
            backlogMessageRelativeLayout = itemView.findViewById(R.id.backlogMessageRelativeLayout);
            creatTimeTextView = itemView.findViewById(R.id.timeTextView);

        }
    }
}
