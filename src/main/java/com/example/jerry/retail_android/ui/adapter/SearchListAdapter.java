/*
 * Shows a list of articles in a RecyclerView. setSearchArticleList stores the list and asks for a
 * full redraw, and getItemCount reports zero until a list is set. onBindViewHolder fills each
 * row's title, category and creation time, and a tap on the row opens ArticleDetailActivity with
 * the article's id. formatData turns a timestamp in seconds into text with a given pattern.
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

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder>{

    /**
     * Rows to show. This is null until setSearchArticleList is called, and getItemCount treats
     * null as empty.
     */
    ArrayList<LatestArticleData> latestArticleDatas;

    @Override
    public SearchListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the root layout's width and height attributes
        // are not resolved against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latestarticlelist, null);
        return new SearchListAdapter.ViewHolder(view);
    }

    /**
     * Keeps the caller's list by reference rather than copying it. A null list throws at the size
     * print before any redraw.
     */
    public void setSearchArticleList(ArrayList<LatestArticleData> latestArticleDatas) {
        this.latestArticleDatas = latestArticleDatas;
        System.out.println(latestArticleDatas.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SearchListAdapter.ViewHolder holder, int position) {
        // The context comes from the row view so the click listener can start an activity with it.
        final Context context = holder.itemView.getContext();
        final LatestArticleData latestArticleData = latestArticleDatas.get(position);

        holder.latestArticleListTitle.setText(latestArticleData.title);
        holder.latestArticleListCat_name.setText(latestArticleData.cat_name);
        // created_at is in seconds. formatData multiplies it by 1000, and a zero value leaves the
        // text empty.
        holder.latestArticleListCreatTime.setText(formatData("yyyy/MM/dd HH:mm:ss", latestArticleData.created_at));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                // The detail screen reads the article under the "id" extra key.
                intent.putExtra("id",latestArticleData.id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return latestArticleDatas == null ? 0 : latestArticleDatas.size();
    }
    /**
     * Looks up the three text views of one row once, so binding does not search for them again.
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
    /**
     * Formats a Unix time in seconds with the given SimpleDateFormat pattern, in the default time
     * zone and locale. For example, 1500 seconds becomes a Date of 1,500,000 ms. Zero returns the
     * empty string instead of the epoch.
     */
    public static String formatData(String dataFormat, long timeStamp) {
        String result = "";
        if (timeStamp == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        result = format.format(new Date(timeStamp * 1000L));
        return result;
    }

}
