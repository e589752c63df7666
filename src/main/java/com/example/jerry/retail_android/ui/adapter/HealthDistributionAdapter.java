/*
 * Shows a list of store health entries in a RecyclerView. Each row has a shortened store name, the
 * score, and a marker that is visible only when the store is not inspected.
 * setHealthDistributionData replaces the held list and triggers a full rebind. Until it is called,
 * the adapter reports zero rows. Tapping a row opens HealthDetailActivity with that store's name,
 * score and id as extras.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.request.response.SupervisionRankListResponse;
import com.example.jerry.retail_android.ui.acitivity.HealthDetailActivity;

import java.util.ArrayList;

public class HealthDistributionAdapter extends RecyclerView.Adapter<HealthDistributionAdapter.ViewHolder> {

    /**
     * Null until setHealthDistributionData runs. getItemCount maps null to zero rows, so
     * onBindViewHolder is never reached without data.
     */
    ArrayList<SupervisionRankListResponse> supervisionRankListResponseArrayList;

    @Override
    public HealthDistributionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the layout parameters
        // declared on the item layout's root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_healthdistribution, null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * Keeps the caller's list by reference and rebinds every row. Later edits to that same list
     * only show after another notify call.
     */
    public void setHealthDistributionData(ArrayList<SupervisionRankListResponse> supervisionRankListResponseArrayList){
        this.supervisionRankListResponseArrayList = supervisionRankListResponseArrayList;
        this.notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(HealthDistributionAdapter.ViewHolder holder, int position) {

        // Final so the click listener below can capture the entry for this position.
        final SupervisionRankListResponse supervisionRankListResponse = supervisionRankListResponseArrayList.get(position);
        final Context context = holder.itemView.getContext();
        // Long names keep their first and last four characters, the middle becomes "..."
        if(supervisionRankListResponse.store_name.length()>10) {
            String rangStr = supervisionRankListResponse.store_name.substring(4, supervisionRankListResponse.store_name.length() - 4);
            System.out.println(rangStr);
            // With a 12-character name "ABCDEFGHIJKL", this shows "ABCD...IJKL". A name of exactly
            // 10 characters fails the length test and is shown in full.
            holder.shopNameText.setText(supervisionRankListResponse.store_name.substring(0, 4) + "..." + supervisionRankListResponse.store_name.substring(supervisionRankListResponse.store_name.length() - 4));
        }else {
            holder.shopNameText.setText(supervisionRankListResponse.store_name);
        }
        // Concatenating with an empty string turns the score into its text form.
        holder.healthValue.setText(supervisionRankListResponse.score+"");
        // Visibility is set in both branches, so a recycled holder never keeps the marker state of
        // the store it showed before.
        if(supervisionRankListResponse.is_inspect){
            holder.unInspectedTextView.setVisibility(View.GONE);
        }else {
            holder.unInspectedTextView.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind and replaces the one left from the holder's previous
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HealthDetailActivity.class);
                intent.putExtra("store_name",supervisionRankListResponse.store_name);
                intent.putExtra("score",supervisionRankListResponse.score);
                intent.putExtra("store_id",supervisionRankListResponse.store_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return supervisionRankListResponseArrayList == null ? 0 : supervisionRankListResponseArrayList.size();
    }

    /**
     * Looks up the row's three text views once per holder, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView shopNameText;
        TextView healthValue;
        TextView unInspectedTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            shopNameText = (TextView) itemView.findViewById(R.id.shopNameText);
            healthValue = (TextView) itemView.findViewById(R.id.healthValue);
            unInspectedTextView = (TextView) itemView.findViewById(R.id.uninspectedText);

        }
    }
}
