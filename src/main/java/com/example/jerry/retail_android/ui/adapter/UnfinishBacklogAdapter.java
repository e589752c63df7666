/*
 * Lists backlog items and marks the ones whose current reply map is not in the stored set.
 * setunfinishBacklogListData builds one map per item from its id and latest_reply, compares the
 * maps with the set from UserPersistence, and records in sectionArray the positions whose map is
 * not stored. onBindViewHolder shows the new marker at those positions. A tap replaces any stored
 * map for that item with its current one, saves the set through UserPersistence, and opens
 * BacklogDetailActivity. The row text depends on whether the user is a store manager: managers see
 * who assigned the item, and others see who is to complete it.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UnfinishBacklogAdapter extends RecyclerView.Adapter<UnfinishBacklogAdapter.ViewHolder> {

    /**
     * Null until setunfinishBacklogListData is called, and getItemCount treats null as zero rows.
     */
    ArrayList<BacklogListResponse> backlogListResponseArrayList;

    /**
     * One map per backlog item, in list order, with the keys "BacklogId" and "replyTime". A tap
     * looks up its map here by adapter position.
     */
    ArrayList replyTimeArray;
    /**
     * Adapter positions that show the new marker, stored as boxed Integers.
     */
    ArrayList sectionArray;
    /**
     * Starts with the same maps as replyTimeArray. Maps found in the stored set are removed, which
     * leaves the ones not seen yet.
     */
    ArrayList removeArray;
    /**
     * The set of seen maps. Taps change it in place and pass it to setReplyTime.
     */
    Set<Map> saveArray;

    @Override
    public UnfinishBacklogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backlog, null);
        return new UnfinishBacklogAdapter.ViewHolder(view);
    }

    /**
     * Must run before any row is bound, because binding reads sectionArray and saveArray, which
     * are created only here.
     */
    public void setunfinishBacklogListData(ArrayList<BacklogListResponse> backlogListResponseArrayList) {
        this.backlogListResponseArrayList = backlogListResponseArrayList;

        replyTimeArray = new ArrayList();
        sectionArray = new ArrayList();
        removeArray = new ArrayList();
        saveArray = new HashSet<>();

        // The same map object goes into both lists, so removing it from removeArray leaves
        // replyTimeArray unchanged.
        for (int i = 0;i < backlogListResponseArrayList.size();i++){
            Map replyDic = new HashMap();
            replyDic.put("BacklogId", backlogListResponseArrayList.get(i).id);
            replyDic.put("replyTime", backlogListResponseArrayList.get(i).latest_reply);

            replyTimeArray.add(replyDic);
            removeArray.add(replyDic);
        }

        Set replySet = UserPersistence.getUserPersistence().getReplyTime();

        // With nothing stored, every position is marked new; three items give a sectionArray of
        // [0, 1, 2].
        if (replySet.size() == 0) {
            for (int i = 0; i < replyTimeArray.size(); i++) {
                sectionArray.add(i);
            }

        } else {
            saveArray = UserPersistence.getUserPersistence().getReplyTime();
            System.out.println(saveArray+"xxxxxxxx");
            ArrayList tmpArray = removeArray;
            // HashMap equality compares both entries, so a stored map matches only when the id and
            // the reply time are both the same. An item with a newer reply stays in removeArray.
            for (Map saveMap : saveArray) {
                if (removeArray.contains(saveMap)){
                    // tmpArray becomes removeArray itself, so the removals change removeArray too.
                    tmpArray = removeArray;
                    tmpArray.remove(saveMap);
                    System.out.println(tmpArray+"+++++");
                }
            }

            // Maps each remaining map back to its position by id. If the items at 0, 1 and 2 have
            // ids 7, 8 and 9 and only 8 is left, sectionArray becomes [1]. Duplicate ids add every
            // matching position.
            for (int i = 0;i<tmpArray.size();i++){
                for (int j=0;j<replyTimeArray.size();j++){
                    Map tmpMap = new HashMap();
                    tmpMap = (Map)tmpArray.get(i);
                    Map replyMap = new HashMap();
                    replyMap = (Map) replyTimeArray.get(j);
                    if (tmpMap.get("BacklogId").equals(replyMap.get("BacklogId"))){
                        sectionArray.add(j);
                    }
                }
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(UnfinishBacklogAdapter.ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();

        // The first row hides its leading line image; the others show it, also when recycled.
        if (position == 0) {
            holder.firstLineImageView.setVisibility(View.GONE);
        } else {
            holder.firstLineImageView.setVisibility(View.VISIBLE);
        }
        // When a stored set exists but nothing is new, the marker is hidden, because the loop
        // below does nothing for an empty sectionArray.
        if (sectionArray.size() == 0 && saveArray.size() != 0) {
            holder.isNewBacklogImageView.setVisibility(View.GONE);
        }
        // Shows the marker if the position is in sectionArray and hides it otherwise. equals works
        // because both sides are boxed Integers.
        for (int i = 0; i < sectionArray.size(); i++) {
            if (sectionArray.get(i).equals(position)) {
                holder.isNewBacklogImageView.setVisibility(View.VISIBLE);
                break;
            } else {
                holder.isNewBacklogImageView.setVisibility(View.GONE);
            }
        }

        // A value of 1 from getIs_store_manager shows the creator, and any other value shows
        // assigned_to. An empty nickname falls back to the username.
        if (UserPersistence.getUserPersistence().getIs_store_manager() == 1){
            if (backlogListResponseArrayList.get(position).creator.nickname.equals("")){
                holder.terminatorTextView.setText("由" + backlogListResponseArrayList.get(position).creator.username + "指派");
            }else {
                holder.terminatorTextView.setText("由" + backlogListResponseArrayList.get(position).creator.nickname + "指派");
            }
        }else {
            if (backlogListResponseArrayList.get(position).assigned_to.nickname.equals("")){
                holder.terminatorTextView.setText("由" + backlogListResponseArrayList.get(position).assigned_to.username + "完成");
            }else {
                holder.terminatorTextView.setText("由" + backlogListResponseArrayList.get(position).assigned_to.nickname + "完成");
            }
        }
        holder.latestRelyTextView.setText(backlogListResponseArrayList.get(position).update_time);

        // An empty deadline is shown as is. Otherwise the first ten characters are kept with '-'
        // turned into '/', so a non-empty deadline shorter than ten characters throws.
        if (backlogListResponseArrayList.get(position).deadline.equals("")) {
            holder.deadlineTextView.setText(backlogListResponseArrayList.get(position).deadline);
        } else {
            holder.deadlineTextView.setText("截至" + backlogListResponseArrayList.get(position).deadline.substring(0, 10).replaceAll("-", "/"));
        }

        // The picture icon shows only when the description has at least one image.
        if (backlogListResponseArrayList.get(position).description.image.size() == 0) {
            holder.isImageView.setVisibility(View.GONE);
        } else {
            holder.isImageView.setVisibility(View.VISIBLE);
        }
        holder.backlogTitleTextView.setText(backlogListResponseArrayList.get(position).title);
        holder.backlogContentTextView.setText(backlogListResponseArrayList.get(position).description.text);

        //cell点击 获取最新的reply time
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a stored set, an exact match means this reply map is already saved, and
                // nothing is written.
                if (saveArray.size() > 0) {
                    if (saveArray.contains(replyTimeArray.get(position))) {
                        System.out.println("000000000000");
                    } else {
                        System.out.println("kkkkkkkkkkkkkk");
                        Map replyMap = new HashMap();
                        replyMap = (Map) replyTimeArray.get(position);
                        System.out.println(saveArray);
                        // Removes any older map for the same id through the iterator, since
                        // removing inside a for-each would throw ConcurrentModificationException.
                        // The current map is then added, so the set keeps one map per id.
                        for (Iterator<Map> iterator = saveArray.iterator(); iterator.hasNext(); ) {
                            Map saveMap = iterator.next();
                            if (saveMap.get("BacklogId").equals(replyMap.get("BacklogId"))) {
                                iterator.remove();
                            }

                        }
                        saveArray.add((Map) replyTimeArray.get(position));
                        // The on-screen marker does not change here; sectionArray changes only
                        // when setunfinishBacklogListData runs again.
                        UserPersistence.getUserPersistence().setReplyTime(saveArray);
                        System.out.println(UserPersistence.getUserPersistence().getReplyTime()+ "99999999999");
                    }
                } else {
                    // With nothing saved yet, this entry starts the saved set, which later taps add to.
                    Set userArray = saveArray;
                    userArray.add(replyTimeArray.get(position));
                    UserPersistence.getUserPersistence().setReplyTime(userArray);
                }

                Intent intent = new Intent(context, BacklogDetailActivity.class);
                // BacklogDetailActivity reads the item under the "backlog_id" extra.
                intent.putExtra("backlog_id", backlogListResponseArrayList.get(position).id);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return backlogListResponseArrayList == null ? 0 : backlogListResponseArrayList.size();
    }

    /**
     * Looks up the row's eight views once, when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView firstLineImageView;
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
            firstLineImageView = (ImageView) itemView.findViewById(R.id.firstLineImageView);
            terminatorTextView = (TextView) itemView.findViewById(R.id.terminatorTextView);
            isNewBacklogImageView = (ImageView) itemView.findViewById(R.id.isNewBacklogImageView);
            deadlineTextView = (TextView) itemView.findViewById(R.id.deadlineTextView);
            isImageView = (ImageView) itemView.findViewById(R.id.isImage);
            backlogTitleTextView = (TextView) itemView.findViewById(R.id.backlogTitleTextView);
            backlogContentTextView = (TextView) itemView.findViewById(R.id.backlogContentTextView);
            latestRelyTextView = (TextView) itemView.findViewById(R.id.latest_replyTextView);
        }

    }
}
