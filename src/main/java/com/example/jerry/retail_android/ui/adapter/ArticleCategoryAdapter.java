/*
 * Shows article categories as rows, each with a name and an image that Glide loads.
 * setCategoryList supplies the data and redraws. Each bound row captures its own category, and
 * tapping it opens ArticleListActivity with that category's id and name.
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

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.request.response.CategoryListData;
import com.example.jerry.retail_android.ui.acitivity.ArticleListActivity;

import java.util.ArrayList;

public class ArticleCategoryAdapter extends RecyclerView.Adapter<ArticleCategoryAdapter.ViewHolder> {
    /**
     * Null until setCategoryList is called; getItemCount treats null as empty.
     */
    ArrayList<CategoryListData> categoryListDatas;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_articlecategory, null);
        return new ViewHolder(view);
    }

    public void setCategoryList(ArrayList<CategoryListData> categoryListDatas) {
        this.categoryListDatas = categoryListDatas;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // The item is read once and captured as final, so the click listener sends the category
        // that was bound to this row, not a later lookup by position.
        final CategoryListData categoryListData = categoryListDatas.get(position);
        holder.categoryName.setText(categoryListData.name);
        // Glide shows the placeholder drawable in the image view until the pic image has loaded.
        Glide.with(holder.itemView.getContext()).load(categoryListData.pic).placeholder(R.drawable.assistant_img1).into(holder.articleCategoryImageView);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleListActivity.class);
                // ArticleListActivity receives the category id under "id" and the name under
                // "markTitle" as its title.
                intent.putExtra("id", categoryListData.id);
                intent.putExtra("markTitle", categoryListData.name);
                context.startActivity(intent);

            }
        });


    }


    @Override
    public int getItemCount() {
        // Zero rows while no list has been set.
        return categoryListDatas == null ? 0 : categoryListDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView categoryName;
        ImageView articleCategoryImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            categoryName = itemView.findViewById(R.id.categoryName);
            articleCategoryImageView = itemView.findViewById(R.id.articleCategoryImageView);


        }
    }
}
