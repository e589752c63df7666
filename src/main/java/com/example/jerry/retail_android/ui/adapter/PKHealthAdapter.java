/*
 * Ranks stores in a RecyclerView. Each row shows the store name, its value with a percent sign, a
 * rank badge and an icon for how the rank changed. setPKHealthData replaces the held list and
 * rebinds. rank picks the badge and rank_cmp picks the change icon. Both images are loaded through
 * Glide from app resources, with the same resource as placeholder, so the image appears at once
 * while the request runs.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.request.response.ShopPKResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PKHealthAdapter extends RecyclerView.Adapter<PKHealthAdapter.ViewHolder> {
    /**
     * Null until setPKHealthData is called. getItemCount reports zero rows in that case.
     */
    ArrayList<ShopPKResponse> shopPKResponseArrayList;

    @Override
    public PKHealthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the same item layout as PKMonthAdapter. The null parent leaves the root's layout
        // parameters unapplied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoppk, null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * Keeps the list by reference, so later edits to it only appear after another notify call.
     */
    public void setPKHealthData(ArrayList<ShopPKResponse> shopPKResponseArrayList){

        this.shopPKResponseArrayList = shopPKResponseArrayList;
        this.notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(PKHealthAdapter.ViewHolder holder, int position) {

        final ShopPKResponse shopPKResponse = shopPKResponseArrayList.get(position);
        // A value of 85 is shown as "85%".
        holder.shopvalue.setText(shopPKResponse.value+"%");
        holder.shoppkname.setText(shopPKResponse.store_name);
        // Only ranks 1 to 8 have a badge; any other rank clears the one a recycled row had.
        switch (shopPKResponse.rank) {
            case 1:
                // Glide.with uses the row's context, so the request follows that context's
                // lifecycle. Loading into an ImageView cancels any earlier request for the same
                // view, so a recycled row does not receive a late badge from its previous store.
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.icon_gold)
                        .placeholder(R.mipmap.icon_gold)
                        .into(holder.rankImageView);
                break;
            case 2:
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.icon_silver)
                        .placeholder(R.mipmap.icon_silver)
                        .into(holder.rankImageView);
                break;
            case 3:
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.icon_copper)
                        .placeholder(R.mipmap.icon_copper)
                        .into(holder.rankImageView);
                break;
            case 4:
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.four)
                        .placeholder(R.mipmap.four).into(holder.rankImageView);
                break;
            case 5:
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.fivefivefive)
                        .placeholder(R.mipmap.fivefivefive)
                        .into(holder.rankImageView);
                break;
            case 6:
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.six)
                        .placeholder(R.mipmap.six)
                        .into(holder.rankImageView);
                break;
            case 7:
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.sever)
                        .placeholder(R.mipmap.sever)
                        .into(holder.rankImageView);
                break;
            case 8:
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.eight)
                        .placeholder(R.mipmap.eight)
                        .into(holder.rankImageView);
                break;
            default:
                // Cancels any pending Glide request first, so a load still in flight cannot put a
                // badge back after the drawable is cleared.
                Glide.clear(holder.rankImageView);
                holder.rankImageView.setImageDrawable(null);
                break;
        }
        // Only -1, 0 and 1 load an icon, in the order decline, normal, rise. Any other rank_cmp
        // value leaves the view as it was.
        switch (shopPKResponse.rank_cmp) {
            case -1:
                // Same Glide pattern as the rank badges: the placeholder equals the loaded
                // resource.
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.pk_icon_decline)
                        .placeholder(R.mipmap.pk_icon_decline)
                        .into(holder.pkcompImageView);
                break;
            case 0:
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.pk_icon_normal)
                        .placeholder(R.mipmap.pk_icon_normal)
                        .into(holder.pkcompImageView);
                break;
            case 1:
                Glide.with(holder.itemView.getContext())
                        .load(R.mipmap.pk_icon_rise)
                        .placeholder(R.mipmap.pk_icon_rise)
                        .into(holder.pkcompImageView);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return shopPKResponseArrayList == null ? 0 : shopPKResponseArrayList.size();
    }

    /**
     * Seconds are scaled to milliseconds for Date. For example, 3600 becomes 3600000 ms, which is
     * formatted in the device's default time zone. A timestamp of 0 gives "".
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
     * Holds the row views shared with the item_shoppk layout. The stamp view is looked up here,
     * but this adapter's binding does not change it.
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
