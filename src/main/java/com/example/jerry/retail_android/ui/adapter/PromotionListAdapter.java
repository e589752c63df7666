/*
 * RecyclerView adapter over a list handed in through setPromotionList, binding one promotion per
 * row by position. Until a list is set, getItemCount reports 0, so no row is bound.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.request.response.PromotionListResponse;

import java.util.ArrayList;

/**
 * Promotion rows showing the promotion text and its start and end dates; rows have no tap target.
 */
public class PromotionListAdapter extends RecyclerView.Adapter<PromotionListAdapter.ViewHolder> {
    /**
     * The list is kept as passed, not copied; later changes to it show only after another
     * setPromotionList or notify call.
     */
    ArrayList<PromotionListResponse> promotionListResponses;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, null);
        return new ViewHolder(view);
    }

    public void setPromotionList(ArrayList<PromotionListResponse> promotionListResponses) {
        this.promotionListResponses = promotionListResponses;
        // Every row is rebound, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.promotionTextView.setText(promotionListResponses.get(position).promotions);
        // The two dates are joined with " 至 ", as in "start 至 end".
        holder.dateTextView.setText(promotionListResponses.get(position).start_date + " 至 " + promotionListResponses.get(position).end_date);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before data arrives.
        return promotionListResponses == null ? 0 : promotionListResponses.size();
    }

    /**
     * Caches both text views, so each recycled row looks them up only once.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView promotionTextView, dateTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            promotionTextView = (TextView) itemView.findViewById(R.id.promotionTextView);
            dateTextView = (TextView) itemView.findViewById(R.id.dateTextView);
        }
    }
}
