/*
 * Shows appraisal records as rows of inspection score and datetime, with alternating background
 * colors. setManagerRecordData swaps in a new list and rebinds. A tap opens DetailRecordActivity
 * with the record's store id, store name and the first ten characters of its datetime. Until data
 * is set, the list is null and the adapter shows no rows.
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
import com.example.jerry.retail_android.request.response.AppraisalRecordResponse;
import com.example.jerry.retail_android.ui.acitivity.DetailRecordActivity;

import java.util.ArrayList;

public class ManagerRecordAdapter extends RecyclerView.Adapter<ManagerRecordAdapter.ViewHolder> {
    /**
     * Null before setManagerRecordData. getItemCount treats that as empty.
     */
    ArrayList<AppraisalRecordResponse> appraisalRecordResponseArrayList;

    @Override
    public ManagerRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null parent means the item root's layout parameters are not applied during inflation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_managerrecord, null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * Stores the given list by reference and asks the RecyclerView to rebind all rows.
     */
    public void setManagerRecordData(ArrayList<AppraisalRecordResponse> appraisalRecordResponseArrayList){
        this.appraisalRecordResponseArrayList=appraisalRecordResponseArrayList;
        this.notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ManagerRecordAdapter.ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();

        // Prefixing "" converts the numeric inspect_score to text.
        holder.scoreTextView.setText(""+appraisalRecordResponseArrayList.get(position).inspect_score);
        holder.timeTextView.setText(appraisalRecordResponseArrayList.get(position).datetime);
        // Even rows get the tint, odd rows the layout's white, also when a holder is recycled.
        if(position%2==0){
            // Both colors are opaque ARGB values, since their alpha byte is ff.
            holder.itemView.setBackgroundColor(0xffeff7ff);
        }else {
            holder.itemView.setBackgroundColor(0xffffffff);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, DetailRecordActivity.class);
                intent.putExtra("store_id",appraisalRecordResponseArrayList.get(position).store_id);
                intent.putExtra("shop_name",appraisalRecordResponseArrayList.get(position).store_name);
                // Keeps characters 0 to 9 of datetime. A value of the form yyyy-MM-dd HH:mm:ss
                // passes on only its date part, and a datetime shorter than ten characters makes
                // substring throw.
                intent.putExtra("date",appraisalRecordResponseArrayList.get(position).datetime.substring(0, 10));
                context.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        return appraisalRecordResponseArrayList == null ? 0 : appraisalRecordResponseArrayList.size();
    }

    /**
     * Caches the score and time text views for one row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView scoreTextView;

        TextView timeTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            scoreTextView = (TextView) itemView.findViewById(R.id.scoreTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);

        }
    }


}
