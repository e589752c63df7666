/*
 * Shows up to eight scoring rows. Each row has a title, a detail and a score that the user lowers
 * or raises with two buttons. setWriteAppraisal takes a list of maps and records each item's
 * starting "inspect_score" as its cap in maxValueList. Each change writes the new score as a
 * string back into the same map under "inspect_score", so the caller's list holds the current
 * scores. The score stays between 0 and the cap, and a button's label turns to "x" at a limit.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.jerry.retail_android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteAppraisalAdapter extends RecyclerView.Adapter<WriteAppraisalAdapter.ViewHolder>{

    /**
     * Maps with the keys "title", "detail" and "inspect_score". The adapter writes scores back
     * into these maps.
     */
    List<Map> list;

    /**
     * The cap for each position, kept as the text of its starting score.
     */
    ArrayList<String>maxValueList;

    @Override
    public WriteAppraisalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appraisal, null);
        return new WriteAppraisalAdapter.ViewHolder(view);
    }

    /**
     * The list must not be null, and each map needs an "inspect_score", or toString throws.
     */
    public void setWriteAppraisal(List<Map> list){
        this.list = list;
        // Each item's starting score is its cap.
        maxValueList = new ArrayList<String>();
        for (int i = 0;i<list.size();i++){
            maxValueList.add(list.get(i).get("inspect_score").toString());
        }
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final WriteAppraisalAdapter.ViewHolder holder, final int position) {
        holder.titleText.setText(list.get(position).get("title").toString());
        holder.detailText.setText(list.get(position).get("detail").toString());
        // The score comes from the map, so a rebound row shows the last saved score, not the cap.
        holder.valueText.setText(list.get(position).get("inspect_score").toString());

        // The listener reads and writes the holder's text for the position it was bound to, so the
        // score lives both in the view and in the map.
        holder.itemView.findViewById(R.id.reduceBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.addButton.setText("+");

                // The label is chosen from the value before it drops. From 2, a tap shows "一" and
                // leaves 1; the next tap shows "x" and leaves 0; further taps change nothing.
                if (Integer.valueOf(holder.valueText.getText().toString()) <= 1) {
                    holder.reduceButton.setText("x");
                } else {
                    holder.reduceButton.setText("一");
                }

                // Zero is the floor, checked on the text, so the score never goes below zero.
                if (!holder.valueText.getText().toString().equals("0")){
                    holder.valueText.setText("" + (Integer.parseInt(holder.valueText.getText().toString()) - 1));
                    list.get(position).put("inspect_score",holder.valueText.getText().toString());
                }
                System.out.println(list);
            }
        });

        holder.itemView.findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.reduceButton.setText("一");
                // The cap is compared as a string with the shown text. With a cap of 5 and a score
                // of 3, taps give 4 and then 5, the label turns "x", and later taps change
                // nothing.
                if (holder.valueText.getText().toString().equals(maxValueList.get(position))){
                    System.out.println(maxValueList.get(position));
                }else {
                    holder.valueText.setText("" + (Integer.parseInt(holder.valueText.getText().toString()) + 1));
                    list.get(position).put("inspect_score",holder.valueText.getText().toString());

                    if (holder.valueText.getText().toString().equals(maxValueList.get(position))){
                        holder.addButton.setText("x");
                    }

                }

            }
        });
    }



    @Override
    public int getItemCount() {

        // Eight rows at most, and none before the list is set.
        return list == null ? 0 : Math.min(8, list.size());
    }

    /**
     * Looks up the row's three text views and two buttons once, when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView titleText;
        TextView detailText;
        TextView valueText;
        Button addButton;
        Button reduceButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            titleText = (TextView) itemView.findViewById(R.id.titleNameText);
            detailText = (TextView) itemView.findViewById(R.id.detailNameText);
            valueText = (TextView) itemView.findViewById(R.id.valueText);
            addButton = (Button) itemView.findViewById(R.id.addBtn);
            reduceButton = (Button) itemView.findViewById(R.id.reduceBtn);
        }

    }
}
