/*
 * Lists finished backlog items as cards. setfinishBacklogListData replaces the list and redraws.
 * Each bind fills a card from the BacklogListResponse at that index and wires a tap that opens
 * BacklogDetailActivity with the item's id. The name on the card depends on the persisted user's
 * role: store managers see who assigned the task, and everyone else sees who completed it.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.response.BacklogListResponse;
import com.example.jerry.retail_android.ui.acitivity.BacklogDetailActivity;

import java.util.ArrayList;

public class FinishBacklogAdapter extends RecyclerView.Adapter<FinishBacklogAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView firstLineImageView ;
        TextView terminatorTextView;
        ImageView isNewBacklogImageView;
        TextView deadlineTextView;
        ImageView isImageView;
        TextView backlogTitleTextView;
        TextView backlogContentTextView;
        TextView latestRelyTextView;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            firstLineImageView = (ImageView)itemView.findViewById(R.id.firstLineImageView);
            terminatorTextView = (TextView)itemView.findViewById(R.id.terminatorTextView);
            isNewBacklogImageView = (ImageView)itemView.findViewById(R.id.isNewBacklogImageView);
            deadlineTextView = (TextView)itemView.findViewById(R.id.deadlineTextView);
            isImageView = (ImageView)itemView.findViewById(R.id.isImage);
            backlogTitleTextView = (TextView)itemView.findViewById(R.id.backlogTitleTextView);
            backlogContentTextView = (TextView)itemView.findViewById(R.id.backlogContentTextView);
            latestRelyTextView = (TextView)itemView.findViewById(R.id.latest_replyTextView);
        }
    }

    @Override
    public FinishBacklogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backlog, null);
        FinishBacklogAdapter.ViewHolder viewHolder = new FinishBacklogAdapter.ViewHolder(view);
        return viewHolder;
    }

    /**
     * Null until the first set; getItemCount reports zero then, so onBindViewHolder is not called
     * on a null list.
     */
    ArrayList<BacklogListResponse> backlogListResponseArrayList ;

    public void setfinishBacklogListData(ArrayList<BacklogListResponse> backlogListResponseArrayList){
        this.backlogListResponseArrayList = backlogListResponseArrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FinishBacklogAdapter.ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        // The top row hides firstLineImageView and every other row shows it. Both branches set it
        // because holders are reused across positions.
        if(position ==0){
            holder.firstLineImageView.setVisibility(View.GONE);
        }else{
            holder.firstLineImageView.setVisibility(View.VISIBLE);
        }

        // The new-item marker is always hidden in this list of finished items.
        holder.isNewBacklogImageView.setVisibility(View.GONE);
        if(UserPersistence.getUserPersistence().getIs_store_manager() == 1) {
            // The nickname is preferred, and the username is used when the nickname is the empty
            // string. Managers see "assigned by <name>"; other users see "completed by <name>"
            // built from assigned_to.
            if (backlogListResponseArrayList.get(position).creator.nickname.equals("")) {
                holder.terminatorTextView.setText("由" + backlogListResponseArrayList.get(position).creator.username + "指派");
            } else {
                holder.terminatorTextView.setText("由" + backlogListResponseArrayList.get(position).creator.nickname + "指派");
            }
        }else{
            if (backlogListResponseArrayList.get(position).assigned_to.nickname.equals("")) {
                holder.terminatorTextView.setText("由" + backlogListResponseArrayList.get(position).assigned_to.username + "完成");
            } else {
                holder.terminatorTextView.setText("由" + backlogListResponseArrayList.get(position).assigned_to.nickname + "完成");
            }
        }
        holder.latestRelyTextView.setText(backlogListResponseArrayList.get(position).update_time);
        // An empty deadline stays empty. Otherwise the first ten characters are kept, dashes
        // become slashes, and a "due" prefix is added, so a value starting "yyyy-MM-dd" shows as
        // "截至yyyy/MM/dd". A non-empty deadline must therefore be at least ten characters long.
        if(backlogListResponseArrayList.get(position).deadline.equals("")){
            holder.deadlineTextView.setText(backlogListResponseArrayList.get(position).deadline);
        }else{
            holder.deadlineTextView.setText("截至"+backlogListResponseArrayList.get(position).deadline.substring(0,10).replaceAll("-","/"));
        }
        // The picture icon appears only when the description has at least one image.
        if(backlogListResponseArrayList.get(position).description.image.size()==0){
            holder.isImageView.setVisibility(View.GONE);
        }else{
            holder.isImageView.setVisibility(View.VISIBLE);
        }
        holder.backlogTitleTextView.setText(backlogListResponseArrayList.get(position).title);
        holder.backlogContentTextView.setText(backlogListResponseArrayList.get(position).description.text);
        // A fresh listener replaces the one set for the holder's previous position on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BacklogDetailActivity.class);
                // The position is captured at bind time and the list is read at the tap, so the
                // click opens whatever item sits at that index then.
                intent.putExtra("backlog_id",backlogListResponseArrayList.get(position).id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return backlogListResponseArrayList==null? 0:backlogListResponseArrayList.size();
    }
}
