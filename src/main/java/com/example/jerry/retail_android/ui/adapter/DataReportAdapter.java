/*
 * Shows a fixed set of report tiles, one image per row, and opens a different report screen
 * depending on which position is tapped. The caller passes drawable resource ids through
 * setDataReportData, and those images must be in the same order as the screens chosen in the click
 * switch.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ui.acitivity.DayRreportActivity;
import com.example.jerry.retail_android.ui.acitivity.ManagerRecordActivity;
import com.example.jerry.retail_android.ui.acitivity.MonthReportActivity;
import com.example.jerry.retail_android.ui.acitivity.MonthTagetActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopDataReportActivity;
import com.example.jerry.retail_android.ui.acitivity.WeekReportActivity;

import java.util.ArrayList;

public class DataReportAdapter extends RecyclerView.Adapter<DataReportAdapter.ViewHolder> {
    /**
     * A raw list of drawable resource ids stored as Integer; it starts empty rather than null.
     */
    ArrayList imageList = new ArrayList();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_datareport, null);
        return new ViewHolder(view);
    }

    /**
     * Passing null makes getItemCount return 0, so no rows are bound.
     */
    public void setDataReportData(ArrayList imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The row's context is captured so that the listener can start activities from it.
        final Context context = holder.itemView.getContext();
        // Each element is cast to Integer, so an element of any other type throws
        // ClassCastException here. The drawable is set as the background, not as the image source.
        holder.reportImageView.setBackground(holder.itemView.getResources().getDrawable((Integer) imageList.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each position opens its own report screen
                switch (position) {
                    // Positions 0 to 5 open the day, week and month reports, the shop data report,
                    // the monthly target screen and the manager record screen. Any position from 6
                    // onward does nothing when tapped.
                    case 0:
                        Intent dayIntent = new Intent(context, DayRreportActivity.class);
                        context.startActivity(dayIntent);
                        break;
                    case 1:
                        Intent weekIntent = new Intent(context, WeekReportActivity.class);
                        context.startActivity(weekIntent);
                        break;
                    case 2:
                        Intent monthIntent = new Intent(context, MonthReportActivity.class);
                        context.startActivity(monthIntent);
                        break;
                    case 3:
                        Intent shopDataIntent = new Intent(context, ShopDataReportActivity.class);
                        context.startActivity(shopDataIntent);
                        break;
                    case 4:
                        Intent monthTargetIntent = new Intent(context, MonthTagetActivity.class);
                        context.startActivity(monthTargetIntent);
                        break;
                    case 5:
                        Intent managerRecordIntent = new Intent(context, ManagerRecordActivity.class);
                        context.startActivity(managerRecordIntent);
                        break;


                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // Returns 0 only if setDataReportData was given null, because the field starts as an empty
        // list.
        return imageList == null ? 0 : imageList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView reportImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            reportImageView = itemView.findViewById(R.id.dataReportImageView);


        }
    }
}
