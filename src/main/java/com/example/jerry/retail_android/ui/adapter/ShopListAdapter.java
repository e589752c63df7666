/*
 * Lists shops in a RecyclerView, filling each row with the name, manager, staff, area and address
 * from ShopListResponse.datalist. The two flags given to the constructor decide what a tap does.
 * If isRelease is true, the row hands the shop's username and user_id back to ShopListActivity
 * through sendValue. Otherwise, if isMonthTaget is true, it hands back the name and store_id.
 * Otherwise it opens ShopManagerActivity with the store_id. Data arrives through setShopListData,
 * and no rows show before that.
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
import com.example.jerry.retail_android.request.response.ShopListResponse;
import com.example.jerry.retail_android.ui.acitivity.ShopListActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopManagerActivity;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder>{

    /**
     * Null until setShopListData is called; getItemCount then reports zero rows.
     */
    ShopListResponse shopListResponse;
    /**
     * Receives the sendValue calls when a row is tapped in either selection mode.
     */
    ShopListActivity shopListActivity;
    /**
     * A Boolean object, so a null flag passed to the constructor throws when it is unboxed in
     * onBindViewHolder.
     */
    Boolean isRelease;
    /**
     * Read only when isRelease is false.
     */
    Boolean isMonthTaget;

    @Override
    public ShopListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shoplist, null);
        return new ShopListAdapter.ViewHolder(view);
    }


    public void setShopListData(ShopListResponse shopListResponse) {
        this.shopListResponse = shopListResponse;
        notifyDataSetChanged();
    }

    /**
     * Both flags are fixed for the adapter's lifetime; no setter changes the tap behaviour later.
     */
    public ShopListAdapter(ShopListActivity shopListActivity, Boolean isRelease, Boolean isMonthTaget) {
        this.shopListActivity = shopListActivity;
        this.isRelease = isRelease;
        this.isMonthTaget = isMonthTaget;
    }

    @Override
    public void onBindViewHolder(ShopListAdapter.ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        // Each field is looked up in datalist by position. The labels get a Chinese prefix and a
        // colon, and the area gets an m² suffix, so a business_area of 120 shows "面积:120m²".
        holder.shopNameTextView.setText(shopListResponse.datalist.get(position).name);
        holder.managerNameTextView.setText("店长" + ":" + shopListResponse.datalist.get(position).store_director);
        holder.salesmanTextView.setText("店员" + ":" + shopListResponse.datalist.get(position).store_seller);
        holder.areaTextView.setText("面积" + ":" + shopListResponse.datalist.get(position).business_area + "m²");
        holder.addressTextView.setText("地址" + ":" + shopListResponse.datalist.get(position).address);

        // Every branch sets a new click listener, so a recycled row never keeps the previous
        // shop's action.
        if (isRelease){//true指派                  //item点击，接收username，user_id
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the position, not the shop, and looks the shop up in
                    // datalist only when tapped.
                    shopListActivity.sendValue(shopListResponse.datalist.get(position).username,shopListResponse.datalist.get(position).user_id);
                }
            });
        }else {                                 //false进入任务
            if (isMonthTaget){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the same sendValue call as the assign branch, but it passes the
                        // shop's name and store_id instead of the user's name and id.
                        shopListActivity.sendValue(shopListResponse.datalist.get(position).name,shopListResponse.datalist.get(position).store_id);
                    }
                });
            }else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShopManagerActivity.class);
                        // ShopManagerActivity reads the shop under the "store_id" extra.
                        intent.putExtra("store_id", shopListResponse.datalist.get(position).store_id);
                        context.startActivity(intent);
                    }
                });
            }

        }


    }

    @Override
    public int getItemCount() {
        // Once a response is set, its datalist must not be null, or counting throws.
        return shopListResponse == null ? 0 : shopListResponse.datalist.size();
    }

    /**
     * Holds the five text views of one shop row, looked up once when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView shopNameTextView;
        TextView managerNameTextView;
        TextView salesmanTextView;
        TextView areaTextView;
        TextView addressTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            shopNameTextView = (TextView) itemView.findViewById(R.id.shopNameTextView);
            managerNameTextView = (TextView) itemView.findViewById(R.id.managerTextView);
            salesmanTextView = (TextView) itemView.findViewById(R.id.salesmanTextView);
            areaTextView = (TextView) itemView.findViewById(R.id.areaTextView);
            addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);
        }

    }

}
