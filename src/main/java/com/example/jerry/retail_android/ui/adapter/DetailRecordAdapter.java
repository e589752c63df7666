/*
 * Shows the inspection scores from the latest appraisal as a read-only list. setDetailData stores
 * the response and redraws. Each bound row then reads its title, detail and score from
 * last_inspect.evaluation.content at that row's index. The add and reduce buttons in the shared
 * row layout are hidden, so no row here can change a score.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.request.response.AppraisalResponse;

public class DetailRecordAdapter extends RecyclerView.Adapter<DetailRecordAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView titleText;
        TextView detailText;
        TextView valueText;
        Button addButton;
        Button reduceButton;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = (TextView)itemView.findViewById(R.id.titleNameText);
            detailText = (TextView)itemView.findViewById(R.id.detailNameText);
            valueText = (TextView)itemView.findViewById(R.id.valueText);
            addButton = (Button)itemView.findViewById(R.id.addBtn);
            reduceButton = (Button)itemView.findViewById(R.id.reduceBtn);
            // INVISIBLE keeps the space these buttons take in the layout, so the row keeps its
            // size while they can be neither seen nor tapped.
            addButton.setVisibility(View.INVISIBLE);
            reduceButton.setVisibility(View.INVISIBLE);
        }
    }

    AppraisalResponse appraisalResponse;

    @Override
    public DetailRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appraisal, null);
        DetailRecordAdapter.ViewHolder viewHolder = new DetailRecordAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DetailRecordAdapter.ViewHolder holder, final int position) {
        // Before any data arrives, getItemCount still reports eight rows. This check leaves those
        // rows showing the layout's own text instead of reading through a null response.
        if(appraisalResponse != null){
            holder.titleText.setText(appraisalResponse.last_inspect.evaluation.content.get(position).title);
            holder.detailText.setText(appraisalResponse.last_inspect.evaluation.content.get(position).detail);
            // The score is turned into a string before it is displayed.
            holder.valueText.setText("" + appraisalResponse.last_inspect.evaluation.content.get(position).inspect_score);
            System.out.println(appraisalResponse.last_inspect.evaluation.content.get(0).detail);
        }

    }

    /**
     * Replaces the whole response and redraws every row; the row count then follows the content
     * size.
     */
    public void setDetailData(AppraisalResponse appraisalResponse){
        this.appraisalResponse = appraisalResponse;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Eight rows before data is set; then one per content item, eight at most.
        return appraisalResponse == null ? 8 : Math.min(8, appraisalResponse.last_inspect.evaluation.content.size());
    }
}
