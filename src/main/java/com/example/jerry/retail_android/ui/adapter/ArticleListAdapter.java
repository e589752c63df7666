/*
 * Lists articles with their title, category name and creation time. setArticleList supplies the
 * data. onBindViewHolder formats created_at through formatData, and a tap opens
 * ArticleDetailActivity for the captured article. formatData is static and has no adapter state,
 * so other code can call it too.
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

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ViewHolder> {
    /**
     * Null until setArticleList is called; getItemCount then returns 0.
     */
    ArrayList<LatestArticleData> latestArticleDatas;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latestarticlelist, null);
        return new ViewHolder(view);
    }

    public void setArticleList(ArrayList<LatestArticleData> latestArticleDatas) {
        this.latestArticleDatas = latestArticleDatas;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // Captured as final so that the click listener below uses the article bound to this row.
        final LatestArticleData latestArticleData = latestArticleDatas.get(position);

        holder.latestArticleListTitle.setText(latestArticleData.title);
        holder.latestArticleListCat_name.setText(latestArticleData.cat_name);
        // created_at is passed as seconds and shown as year/month/day hour:minute:second, or as an
        // empty string when it is 0.
        holder.latestArticleListCreatTime.setText(formatData("yyyy/MM/dd HH:mm:ss", latestArticleData.created_at));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                // ArticleDetailActivity gets the article id under "id" and its title under
                // "articleTitle".
                intent.putExtra("id", latestArticleData.id);
                intent.putExtra("articleTitle", latestArticleData.title);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Guards against the null list that exists before the first setArticleList call.
        return latestArticleDatas == null ? 0 : latestArticleDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView latestArticleListTitle, latestArticleListCat_name, latestArticleListCreatTime;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            latestArticleListTitle = itemView.findViewById(R.id.latestArticleListTitle);
            latestArticleListCat_name = itemView.findViewById(R.id.latestArticleListCat_name);
            latestArticleListCreatTime = itemView.findViewById(R.id.latestArticleListCreatTime);

        }
    }

    // Formats a timestamp given in seconds; 0 yields an empty string
    public static String formatData(String dataFormat, long timeStamp) {
        String result = "";
        if (timeStamp == 0) {
            return "";
        }
        // A new formatter is made on each call. It uses the device's default locale and time zone,
        // so the same timestamp can print differently on different devices.
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        // Seconds become milliseconds for Date: 86400 becomes 86,400,000 ms, which is one day
        // after the epoch, shown in the local time zone.
        result = format.format(new Date(timeStamp * 1000L));
        return result;
    }

}
