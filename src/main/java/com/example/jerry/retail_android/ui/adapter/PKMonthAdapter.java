/*
 * Ranks stores for a selected measure, using the same row layout as PKHealthAdapter. The index
 * passed with the data picks the value's suffix. Long store names are shortened. A stamp marks the
 * row whose store id matches the logged-in user's store from UserPersistence. Rank badge and
 * change icon are set as view backgrounds straight from resources. Rows are clickable, opening
 * HealthDetailActivity, only for users whose store-manager flag is not 1.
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
import com.example.jerry.retail_android.request.response.ShopPKResponse;
import com.example.jerry.retail_android.ui.acitivity.HealthDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PKMonthAdapter extends RecyclerView.Adapter<PKMonthAdapter.ViewHolder> {
    /**
     * Null until setPKMonthData. getItemCount turns that into zero rows.
     */
    ArrayList<ShopPKResponse> shopPKResponseArrayList;

    /**
     * Set together with the list. 0 selects the percent suffix and any other value selects 分. It
     * is unboxed when compared with 0.
     */
    Integer index;

    @Override
    public PKMonthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoppk, null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * Replaces both the list and the index before one full rebind, so every row is drawn with a
     * matching suffix.
     */
    public void setPKMonthData(ArrayList<ShopPKResponse> shopPKResponseArrayList,Integer index){

        this.shopPKResponseArrayList = shopPKResponseArrayList;
        this.index = index;
        this.notifyDataSetChanged();

    }




    @Override
    public void onBindViewHolder(PKMonthAdapter.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final ShopPKResponse shopPKResponse = shopPKResponseArrayList.get(position);
        // A value of 90 shows as "90%" with index 0 and as "90分" with index 1.
        if(index==0){
            holder.shopvalue.setText(shopPKResponse.value+"%");
        }else {
            holder.shopvalue.setText(shopPKResponse.value+"分");
        }
        // Long names keep their first and last four characters, the middle becomes "..."
        if(shopPKResponseArrayList.get(position).store_name.length()>10) {
            String rangStr = shopPKResponse.store_name.substring(4, shopPKResponse.store_name.length() - 4);
            System.out.println(rangStr);
            holder.shoppkname.setText(shopPKResponse.store_name.substring(0, 4) + "..." + shopPKResponse.store_name.substring(shopPKResponse.store_name.length() - 4));
        }else {
            holder.shoppkname.setText(shopPKResponse.store_name);
        }
        // Compares the stored user's store id with the row's store_id. getStoreId must be
        // non-null, because equals is called on it. Both branches set visibility, so a recycled
        // row shows the stamp only for its own store.
        if (!UserPersistence.getUserPersistence().getStoreId().equals(shopPKResponse.store_id)) {
            System.out.println(shopPKResponse.store_id+"-----"+UserPersistence.getUserPersistence().getStoreId());
            holder.shopstampImageView.setVisibility(View.GONE);
        } else {
            holder.shopstampImageView.setVisibility(View.VISIBLE);
        }
        // Ranks up to 8 go to the switch. Anything above 8 gets the R.color.alpha background
        // instead of a badge.
        if (shopPKResponse.rank<=8) {
        switch (shopPKResponse.rank) {
            case 1:
                // The badge is applied as the view's background, not its image source, through
                // Resources.getDrawable on the row's resources.
                holder.rankImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.icon_gold));
                break;
            case 2:
                holder.rankImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.icon_silver));
                break;
            case 3:
                holder.rankImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.icon_copper));
                break;
            case 4:
                holder.rankImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.four));
                break;
            case 5:
                holder.rankImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.fivefivefive));
                break;
            case 6:
                holder.rankImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.six));
                break;
            case 7:
                holder.rankImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.sever));
                break;
            case 8:
                holder.rankImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.eight));
                break;
        }
    }else {
        holder.rankImageView.setBackground(holder.itemView.getResources().getDrawable(R.color.alpha));
    }
        switch (shopPKResponse.rank_cmp) {
            case -1:
                // Only -1, 0 and 1 set a background. Other rank_cmp values leave the current one.
                holder.pkcompImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.pk_icon_decline));
                break;
            case 0:
                // The normal icon comes from the drawable resources, while decline and rise come
                // from mipmap.
                holder.pkcompImageView.setBackground(holder.itemView.getResources().getDrawable(R.drawable.pk_icon_normal));

                break;
            case 1:
                holder.pkcompImageView.setBackground(holder.itemView.getResources().getDrawable(R.mipmap.pk_icon_rise));
                break;
        }
        // The user flag comes from UserPersistence on every bind. Store managers (flag 1) get no
        // listener from this bind.
        if(!(UserPersistence.getUserPersistence().getIs_store_manager()==1)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HealthDetailActivity.class);
                    intent.putExtra("store_name", shopPKResponse.store_name);
                    // The score extra is always 0 here, unlike the health list, which passes the
                    // row's score.
                    intent.putExtra("score", 0);
                    intent.putExtra("store_id", shopPKResponse.store_id);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return shopPKResponseArrayList == null ? 0 : shopPKResponseArrayList.size();
    }

    /**
     * Turns a seconds timestamp into text with the given pattern. For example, 1 becomes 1000 ms,
     * and 0 short-circuits to an empty string.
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

    /**
     * Caches the five views of the shared item_shoppk row, so binding does not repeat findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView shoppkname;
        TextView shopvalue;
        ImageView shopstampImageView;
        ImageView rankImageView;
        ImageView pkcompImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rankImageView = (ImageView) itemView.findViewById(R.id.rankImageView);
            shoppkname = (TextView) itemView.findViewById(R.id.shoppkname);
            shopstampImageView = (ImageView) itemView.findViewById(R.id.shopstamp);
            pkcompImageView = (ImageView) itemView.findViewById(R.id.pkcomp);
            shopvalue = (TextView) itemView.findViewById(R.id.shopvalue);

        }
    }


}
