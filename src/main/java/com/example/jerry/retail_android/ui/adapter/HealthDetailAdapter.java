/*
 * Shows one row per health item, displaying each Map's "project" and "growth_range" values as
 * text. setHealthDetailData replaces the list and redraws. Until it is called the list is null,
 * getItemCount reports zero, and no row is bound.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.request.response.DetectionResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthDetailAdapter extends RecyclerView.Adapter<HealthDetailAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView projectText;
        TextView growthRangeText;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            projectText = (TextView)itemView.findViewById(R.id.projectText);
            growthRangeText = (TextView)itemView.findViewById(R.id.growthRangeText);
        }
    }

    @Override
    public HealthDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_healthdetail, null);
        HealthDetailAdapter.ViewHolder viewHolder = new HealthDetailAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HealthDetailAdapter.ViewHolder holder, final int position) {
        // toString is called on both values, so each row's map must hold both keys with non-null
        // values.
        holder.projectText.setText(list.get(position).get("project").toString());
        holder.growthRangeText.setText(list.get(position).get("growth_range").toString());
    }

    ArrayList<DetectionResponse> detectionResponseArrayList;

    List<Map> list;
    /**
     * The caller's list is kept by reference. Later changes to it appear on screen only after
     * another notify call, such as a repeat of this setter.
     */
    public void setHealthDetailData( List<Map> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
