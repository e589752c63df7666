/*
 * Shows a grid or list of camera devices from VideoNodesResponse items, each with a shortened
 * name, an image and a status label in Chinese. The hosting CruiseShopFragment is passed into the
 * constructor, and taps are sent back to it through clickItem with the device's fields.
 * setVideoList supplies the data and redraws.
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
import com.example.jerry.retail_android.request.response.VideoNodesResponse;
import com.example.jerry.retail_android.ui.fragment.CruiseShopFragment;

import java.util.ArrayList;

public class CruiseShopAdapter extends RecyclerView.Adapter<CruiseShopAdapter.ViewHolder> {
    ArrayList<VideoNodesResponse> nodesResponseArrayList;
    /**
     * The fragment that receives row taps; it is set once in the constructor.
     */
    CruiseShopFragment cruiseShopFragment;

    public CruiseShopAdapter(CruiseShopFragment mCruiseShopFragment) {
        cruiseShopFragment = mCruiseShopFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, layout_ attributes on the item layout's root are not applied against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devicelist, null);
        return new ViewHolder(view);
    }

    /**
     * Replaces the list by reference and redraws all rows.
     */
    public void setVideoList(ArrayList<VideoNodesResponse> nodesResponseArrayList) {
        this.nodesResponseArrayList = nodesResponseArrayList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so that the click listener forwards the device bound to this row.
        final VideoNodesResponse videoNodesResponse = nodesResponseArrayList.get(position);

        // text must be non-null. For example, "Camera01" (8 characters) is shown as "Camer...",
        // while a name of five characters or fewer is shown unchanged.
        if (videoNodesResponse.text.length() > 5) {

            // Shorten long device names to the first five characters followed by "..."
            String deviceName = videoNodesResponse.text.substring(0, 5) + "...";
            holder.deviceNameTextView.setText(deviceName);
        } else {
            holder.deviceNameTextView.setText(videoNodesResponse.text);
        }
        // Glide shows the placeholder until the device image has loaded.
        Glide.with(holder.itemView.getContext()).load(videoNodesResponse.image).placeholder(R.drawable.assistant_img1).into(holder.deviceImageView);
        // A null status gets the same "offline" label as the "offline" case.
        if (videoNodesResponse.status == null) {
            holder.deviceStatusTextView.setText("离线");
        } else {
            // An unknown status clears the text, so a recycled row keeps nothing of an earlier item.
            switch (videoNodesResponse.status) {
                case "bound":
                    holder.deviceStatusTextView.setText("已绑定");
                    break;
                case "online":
                    holder.deviceStatusTextView.setText("在线");
                    break;
                case "offline":
                    holder.deviceStatusTextView.setText("离线");
                    break;
                case "none":
                    holder.deviceStatusTextView.setText("摄像头不存在");
                    break;
                default:
                    holder.deviceStatusTextView.setText("");
                    break;
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes seven fields in a fixed order: text, value, status, image, gid, serial
                // and camera_type; the order must match the fragment's clickItem parameters.
                cruiseShopFragment.clickItem(videoNodesResponse.text, videoNodesResponse.value, videoNodesResponse.status, videoNodesResponse.image, videoNodesResponse.gid, videoNodesResponse.serial, videoNodesResponse.camera_type);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Zero rows until setVideoList supplies a list.
        return nodesResponseArrayList == null ? 0 : nodesResponseArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView deviceImageView;
        TextView deviceStatusTextView, deviceNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            deviceImageView = itemView.findViewById(R.id.deviceImageView);
            deviceNameTextView = itemView.findViewById(R.id.deviceName);
            deviceStatusTextView = itemView.findViewById(R.id.deviceStatus);

        }
    }
}
