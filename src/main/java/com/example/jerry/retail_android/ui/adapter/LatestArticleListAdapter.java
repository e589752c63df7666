/*
 * Lists the latest articles in a RecyclerView, showing each one's title, category name and
 * creation time. setArticleList replaces the held list and rebinds. Before that call, the adapter
 * reports no rows. The creation time is a seconds timestamp that formatData turns into text, and a
 * tap opens ArticleDetailActivity with the article's id and title.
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
import com.example.jerry.retail_android.request.response.LatestArticleData;
import com.example.jerry.retail_android.ui.acitivity.ArticleDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LatestArticleListAdapter extends RecyclerView.Adapter<LatestArticleListAdapter.ViewHolder> {

    /**
     * Null until setArticleList is called. getItemCount turns null into zero rows.
     */
    ArrayList<LatestArticleData> latestArticleDatas;

    @Override
    public LatestArticleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latestarticlelist, null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * Reads the list's size straight away, so the list passed in must not be null. It is stored by
     * reference, not copied.
     */
    public void setArticleList(ArrayList<LatestArticleData> latestArticleDatas) {
        this.latestArticleDatas = latestArticleDatas;
        System.out.println(latestArticleDatas.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LatestArticleListAdapter.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // Final so the click listener can capture this row's article.
        final LatestArticleData latestArticleData = latestArticleDatas.get(position);
        holder.latestArticleListTitle.setText(latestArticleData.title);
        holder.latestArticleListCat_name.setText(latestArticleData.cat_name);
        // Rows whose created_at is 0 show an empty time text, because formatData returns "" for 0.
        holder.latestArticleListCreatTime.setText(formatData("yyyy/MM/dd HH:mm:ss", latestArticleData.created_at));
        // Replaces any listener the recycled holder carried from an earlier row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,ArticleDetailActivity.class);
                intent.putExtra("id",latestArticleData.id);
                intent.putExtra("articleTitle",latestArticleData.title);
                context.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        return latestArticleDatas == null ? 0 : latestArticleDatas.size();
    }


    // timeStamp is in seconds; 0 yields an empty string
    public static String formatData(String dataFormat, long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        // Date counts milliseconds, so seconds are scaled by 1000. With created_at 86400, this
        // gives 86400000 ms, which is 1970/01/02 00:00:00 in UTC and is printed in the device's
        // time zone.
        timeStamp = timeStamp * 1000;
        String result = "";
        // A fresh formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        result = format.format(new Date(timeStamp));
        return result;
    }

    /**
     * Holds the three text views of one row so onBindViewHolder can fill them without repeated
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        TextView latestArticleListTitle;
        TextView latestArticleListCat_name;
        TextView latestArticleListCreatTime;


        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            latestArticleListTitle = (TextView) itemView.findViewById(R.id.latestArticleListTitle);
            latestArticleListCat_name = (TextView) itemView.findViewById(R.id.latestArticleListCat_name);
            latestArticleListCreatTime = (TextView) itemView.findViewById(R.id.latestArticleListCreatTime);

        }
    }

}
