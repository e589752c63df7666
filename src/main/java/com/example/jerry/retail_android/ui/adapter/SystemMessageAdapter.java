/*
 * RecyclerView adapter over backlog message responses set through setSystemMessageData, binding
 * each row's title, content and create_time by position. Until a list is set, getItemCount reports
 * 0, so no row is bound.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.request.response.BacklogMessageDataListResponse;

import java.util.ArrayList;

/**
 * System message rows: title, content and time, with no tap target.
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.ViewHolder> {
    /**
     * The list is kept as passed, not copied; later changes to it show only after another set or
     * notify call.
     */
    ArrayList<BacklogMessageDataListResponse> systemMessageDataListResponses;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_systemmessage, null);
        return new ViewHolder(view);
    }

    public void setSystemMessageData(ArrayList<BacklogMessageDataListResponse> systemMessageDataListResponses) {
        this.systemMessageDataListResponses = systemMessageDataListResponses;
        // Every row is rebound, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleTextView.setText(systemMessageDataListResponses.get(position).title);
        holder.messageTextView.setText(systemMessageDataListResponses.get(position).content);
        // create_time is shown exactly as the server sent it.
        holder.timeTextView.setText(systemMessageDataListResponses.get(position).create_time);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before data arrives.
        return systemMessageDataListResponses == null ? 0 : systemMessageDataListResponses.size();
    }

    /**
     * Caches the three text views, so each recycled row looks them up only once.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView, messageTextView, timeTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            messageTextView = (TextView) itemView.findViewById(R.id.messageTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
        }
    }
}
