/*
 * Shows a ranking table: one header row, then one row per SupervisionRankProfileResponse with a
 * colour swatch, range name, rounded percentage and store count. setSupervisionRankData stores the
 * list, appends the palette colours and asks for a redraw. getItemCount adds one row for the
 * header, so adapter position n shows list item n-1.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.request.response.SupervisionRankProfileResponse;

import java.util.ArrayList;

public class SupervisionRankProfileAdapter extends RecyclerView.Adapter<SupervisionRankProfileAdapter.ViewHolder> {

    /**
     * Null until setSupervisionRankData is called; until then no rows show, not even the header.
     */
    ArrayList<SupervisionRankProfileResponse> supervisionRankProfileResponseArrayList;
    /**
     * The swatch palette for data rows. It is filled in setSupervisionRankData before that method
     * requests the redraw, so data rows are bound only when the palette is not empty.
     */
    ArrayList<Integer> colors = new ArrayList<>();
    @Override
    public SupervisionRankProfileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_supervisionrank, null);
        return new SupervisionRankProfileAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SupervisionRankProfileAdapter.ViewHolder holder, int position) {
        // position 0 is the header row; data rows start at 1
        if (position != 0) {
            SupervisionRankProfileResponse supervisionRankProfileResponse = supervisionRankProfileResponseArrayList.get(position -1);
            holder.range_nameTextView.setText(supervisionRankProfileResponse.range_name);
            // The ratio is rounded to the nearest whole percent; for example, 33.5 becomes 34 and
            // shows as "34%".
            holder.ratioTextView.setText(Math.round(supervisionRankProfileResponse.ratio.floatValue())+"%");
            // Concatenating with the empty string turns amount into text, because setText with an
            // int would treat it as a string resource id.
            holder.amountTextView.setText(""+supervisionRankProfileResponse.amount);
            // The five colours repeat from the sixth data row on.
            holder.colorImage.setBackgroundColor(colors.get((position -1) % colors.size()));
        } else {
            // A recycled data row that comes back as the header gets the header's texts again.
            holder.range_nameTextView.setText("健康值区间");
            holder.ratioTextView.setText("占比");
            holder.amountTextView.setText("门店数");
            // The header swatch is a fixed grey, unlike the data rows.
            holder.colorImage.setBackgroundColor(Color.rgb(199, 198, 203));
        }
    }

    public void setSupervisionRankData(ArrayList<SupervisionRankProfileResponse> supervisionRankProfileResponses) {
        supervisionRankProfileResponseArrayList = supervisionRankProfileResponses;
        System.out.println(supervisionRankProfileResponses.size());
        // The order here decides the colours: data row 1 gets the first colour, row 5 the last,
        // and row 6 the first again.
        colors.add(Color.rgb(125, 215, 117));
        colors.add(Color.rgb(67, 221, 198));
        colors.add(Color.rgb(44, 146, 223));
        colors.add(Color.rgb(251, 198, 103));
        colors.add(Color.rgb(251, 119, 96));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header above the data.
        return supervisionRankProfileResponseArrayList == null ? 0 : (supervisionRankProfileResponseArrayList.size() + 1);
    }

    /**
     * Looks up the swatch and the three text views of a row once, when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView colorImage;
        TextView range_nameTextView;
        TextView ratioTextView;
        TextView amountTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            colorImage = (ImageView) itemView.findViewById(R.id.colorImage);
            range_nameTextView = (TextView) itemView.findViewById(R.id.range_name);
            ratioTextView = (TextView) itemView.findViewById(R.id.ratio);
            amountTextView = (TextView) itemView.findViewById(R.id.amount);
        }
    }
}
