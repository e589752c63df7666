/*
 * Shows a fixed menu of three rows in a RecyclerView. Each row pairs a label from nameTextArray
 * with an icon from imageArray at the same index. The row count comes from the label array, so
 * both arrays must keep the same length and order, or onBindViewHolder will index past imageArray.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.request.response.LatestArticleData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyManagerAdapter extends RecyclerView.Adapter<MyManagerAdapter.ViewHolder> {

    /**
     * Row labels, parallel to imageArray: entry i in each array forms row i.
     */
    String[] nameTextArray = {"门店管理","活动管理","数据管理"};
    int[] imageArray = {R.mipmap.my_icon_store,R.mipmap.my_icon_activity,R.mipmap.my_icon_data};

    @Override
    public MyManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my, null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public void setArticleList(ArrayList<LatestArticleData> latestArticleDatas) {
    }

    @Override
    public void onBindViewHolder(MyManagerAdapter.ViewHolder holder, int position) {

        // position runs from 0 to nameTextArray.length - 1, and it indexes both arrays directly.
        holder.mynameTextView.setText(nameTextArray[position]);
        holder.titleIconImageView.setImageResource(imageArray[position]);



    }

    @Override
    public int getItemCount() {
        // nameTextArray is set at declaration, so this returns 3 unless the array is replaced.
        return nameTextArray == null ? 0 : nameTextArray.length;
    }


    /**
     * Converts a seconds timestamp to text in the given pattern. For example, 60 becomes 60000 ms,
     * and 0 returns "" without formatting anything.
     */
    public static String formatData(String dataFormat, long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        timeStamp = timeStamp * 1000;
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        result = format.format(new Date(timeStamp));
        return result;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        TextView mynameTextView;
        ImageView titleIconImageView;

        /**
         * Finds the icon and label views once per holder for reuse when binding.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleIconImageView = (ImageView) itemView.findViewById(R.id.titleicon);
            mynameTextView = (TextView) itemView.findViewById(R.id.myName);

        }
    }


}
