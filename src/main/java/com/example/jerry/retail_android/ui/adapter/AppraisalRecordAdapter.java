/*
 * Shows a list of appraisal records, one row per item, with the store name, time and score.
 * setAppraisalRecordData supplies the list and redraws the rows, and onBindViewHolder fills each
 * recycled ViewHolder from the item at its position. Tapping a row opens DetailRecordActivity with
 * that record's store id, name and date.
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

public class AppraisalRecordAdapter extends RecyclerView.Adapter<AppraisalRecordAdapter.ViewHolder> {
    /**
     * Held by reference and null until setAppraisalRecordData is first called.
     */
    ArrayList<AppraisalRecordResponse> appraisalRecordResponseArrayList;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the item layout's root are
        // not applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appraisalrecord, null);
        return new ViewHolder(view);
    }

    /**
     * Swaps in the caller's list and redraws every row; a later change to that same list only
     * shows after another notify call.
     */
    public void setAppraisalRecordData(ArrayList<AppraisalRecordResponse> appraisalRecordResponseArrayList) {
        this.appraisalRecordResponseArrayList = appraisalRecordResponseArrayList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // store_name must be non-null. The bound of 10 keeps the middle range valid, because with
        // length 11 or more, length minus 4 is at least 7, which is above the start of 4.
        if (appraisalRecordResponseArrayList.get(position).store_name.length() > 10) {

            // Shorten long store names by replacing the middle part with "..."
            String rangStr = appraisalRecordResponseArrayList.get(position).store_name.substring(4, appraisalRecordResponseArrayList.get(position).store_name.length() - 4);
            System.out.println(rangStr);
            // For example, "ABCDEFGHIJKL" (12 characters) is shown as "ABCD...IJKL": the first
            // four characters, "...", then the last four.
            holder.titleText.setText(appraisalRecordResponseArrayList.get(position).store_name.substring(0, 4) + "..." + appraisalRecordResponseArrayList.get(position).store_name.substring(appraisalRecordResponseArrayList.get(position).store_name.length() - 4));

        } else {
            holder.titleText.setText(appraisalRecordResponseArrayList.get(position).store_name);
        }

        holder.creatTimeText.setText(appraisalRecordResponseArrayList.get(position).datetime);

        // The score gets a fixed "/20" suffix, so a score of 15 is shown as "15/20".
        holder.scoreText.setText(appraisalRecordResponseArrayList.get(position).inspect_score + "/20");
        final Context context = holder.itemView.getContext();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             Intent intent=new Intent(context, DetailRecordActivity.class);
                // position is captured when the row is bound and the list is read when it is
                // tapped, so the list must still hold that index then.
                intent.putExtra("store_id", appraisalRecordResponseArrayList.get(position).store_id);
                intent.putExtra("shop_name", appraisalRecordResponseArrayList.get(position).store_name);
                // Takes the first ten characters of datetime, so datetime must be at least ten
                // characters long or substring throws.
                intent.putExtra("date", appraisalRecordResponseArrayList.get(position).datetime.substring(0, 10));
                context.startActivity(intent);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Reports zero rows while the list is null, so onBindViewHolder never reads a null list.
        return appraisalRecordResponseArrayList == null ? 0 : appraisalRecordResponseArrayList.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleText, scoreText, creatTimeText;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = itemView.findViewById(R.id.titleText);
            scoreText = itemView.findViewById(R.id.scoreText);
            creatTimeText = itemView.findViewById(R.id.creatTimeText);

        }
    }
}
