/*
 * Lists a shop's devices with their name, id and image, and for store managers turns each row into
 * an action menu. Tapping a row opens a popup with three choices: request a fresh camera capture
 * through AppApiClient, open EditDeviceActivity for that device, or cancel. While the popup is
 * shown the activity window is dimmed to half alpha, and onDismiss, registered as the popup's
 * dismiss listener, restores it. A successful capture makes the owning ShopManagerActivity reload
 * the device list, which returns through setDeviceList.
 */
package com.example.jerry.retail_android.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.DeviceCaptureBody;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.DeviceListResponse;
import com.example.jerry.retail_android.ui.acitivity.EditDeviceActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopManagerActivity;

import java.util.ArrayList;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> implements PopupWindow.OnDismissListener, View.OnClickListener {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView deviceNameTextView;
        TextView deviceIDTextView;
        ImageView deviceImageView;
        ImageView setIconImageView;
        ImageView moreIconImageView;
        TextView setTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            deviceNameTextView = (TextView) itemView.findViewById(R.id.deviceName);
            deviceIDTextView = (TextView) itemView.findViewById(R.id.deviceId);
            deviceImageView = (ImageView) itemView.findViewById(R.id.deviceImageView);
            setIconImageView = (ImageView) itemView.findViewById(R.id.seticon);
            moreIconImageView = (ImageView) itemView.findViewById(R.id.moreicon);
            setTextView = (TextView) itemView.findViewById(R.id.set);
        }
    }

    private PopupWindow popupWindow;
    ShopManagerActivity shopManagerActivity;
    private int navigationHeight;
    /**
     * Reads the system navigation bar height once, through the framework's "navigation_bar_height"
     * dimension; it later becomes the popup's vertical offset.
     */
    public DeviceListAdapter(ShopManagerActivity shopManagerActivity){
        this.shopManagerActivity = shopManagerActivity;
        int resourceId = shopManagerActivity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        navigationHeight = shopManagerActivity.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public DeviceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopmanager, null);
        DeviceListAdapter.ViewHolder viewHolder = new DeviceListAdapter.ViewHolder(view);
        return viewHolder;
    }

    public void setDeviceList(ArrayList<DeviceListResponse> deviceListResponseArrayList){
        this.deviceListResponseArrayList = deviceListResponseArrayList;
        notifyDataSetChanged();
    }

    ArrayList<DeviceListResponse> deviceListResponseArrayList;
    @Override
    public void onBindViewHolder(DeviceListAdapter.ViewHolder holder, final int position) {
        // When is_store_manager is 1, the row gets a click that opens the action popup. For any
        // other value, the set and more icons are hidden and no listener is attached. The flag
        // comes from the same persisted user for every row, so reused holders stay consistent.
        if(UserPersistence.getUserPersistence().getIs_store_manager() == 1){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopupWindow(v,position);
                }
            });
        }else{
            holder.setTextView.setVisibility(View.GONE);
            holder.setIconImageView.setVisibility(View.GONE);
            holder.moreIconImageView.setVisibility(View.GONE);
        }
        DeviceListResponse deviceListResponse = deviceListResponseArrayList.get(position);

        // Names longer than ten characters are cut to their first ten plus "...". For example,
        // "FrontDoorCamera01" (17 characters) shows as "FrontDoorC...".
        if(deviceListResponse.device_name.length()>10){
            String  deviceName = deviceListResponse.device_name.substring(0,10) + "...";
            holder.deviceNameTextView.setText(deviceName);
        }else {
            holder.deviceNameTextView.setText(deviceListResponse.device_name);
        }
        holder.deviceIDTextView.setText("(" + deviceListResponse.device_id+")");
        // Glide loads the image asynchronously into the row and replaces any earlier request aimed
        // at the same ImageView when the holder is reused.
        Glide.with(holder.itemView.getContext()).load(deviceListResponse.image).into(holder.deviceImageView);
    }

    @Override
    public int getItemCount() {
        return deviceListResponseArrayList == null ? 0:deviceListResponseArrayList.size();
    }

    @Override
    public void onClick(View v) {

    }

    private void openPopupWindow(View v,Integer position) {

        // Only one popup at a time: a tap while one is showing is ignored. Otherwise a new popup
        // and view are built for the tapped position.
        if (popupWindow == null || !popupWindow.isShowing()) {
            final View view = LayoutInflater.from(shopManagerActivity).inflate(R.layout.view_popup, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that the focusable, outside-touchable popup can be
            // dismissed by touching outside it or pressing back.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupWindow);
            // Shown centred over the window and shifted down by the navigation bar height.
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, navigationHeight);
            popupWindow.setOnDismissListener(this);
            // Click handlers are wired after showing, and the window is dimmed last; every
            // dismissal then passes through onDismiss to undo the dimming.
            setOnPopupViewClick(view,position);
            setBackgroundAlpha(0.5f);
        }
    }

    /**
     * The three popup entries close over the tapped row's position and read the list only when
     * tapped. Each entry dismisses the popup, which triggers onDismiss.
     */
    private void setOnPopupViewClick(View view, final Integer position) {

        TextView tv_pick_phone = (TextView) view
                .findViewById(R.id.tv_pick_phone);
        TextView tv_pick_zone = (TextView) view
                .findViewById(R.id.tv_pick_zone);
        TextView tv_cancel = (TextView) view
                .findViewById(R.id.tv_cancel);

        tv_pick_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture result arrives later through the callbacks, while the popup closes
                // straight away.
                requestDeviceCapture(deviceListResponseArrayList.get(position).device_id);

                popupWindow.dismiss();
            }
        });
        tv_pick_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑
                Intent intent = new Intent(shopManagerActivity, EditDeviceActivity.class);
                // EditDeviceActivity receives the device id under "cid" and its name under
                // "deviceName".
                intent.putExtra("cid", deviceListResponseArrayList.get(position).device_id);
                intent.putExtra("deviceName" , deviceListResponseArrayList.get(position).device_name);
                shopManagerActivity.startActivity(intent);
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sends the capture request with the persisted access token and device id in the body, and the
     * id also passed to the client on its own.
     */
    public void requestDeviceCapture(final Integer cid) {
        DeviceCaptureBody deviceCaptureBody = new DeviceCaptureBody();
        deviceCaptureBody.access_token = UserPersistence.getUserPersistence().getAccessToken();
        deviceCaptureBody.cid = cid;
        AppApiClient.requestDeviceCapture(cid, deviceCaptureBody, new AppApiClient.AppApiCallback<Object>() {
            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // Codes other than 20000 return false and get no toast from this callback. For
                // 20000, a message is shown and true is returned.
                if (result.ret != 20000) {
                    return false;
                }
                String showMsg = result.msg;
                // Maps server status words to user messages: "trans_on" means the device is
                // streaming but the screenshot failed, "trans_off" that it is offline, and
                // "no_trans" that it is not streaming. Any other msg is shown as received.
                switch (result.msg) {
                    case "trans_on":
                        showMsg = "设备在推流但截图失败";
                        break;
                    case "trans_off":
                        showMsg = "设备不在线";
                        break;
                    case "no_trans":
                        showMsg = "设备未推流";
                        break;
                }
                ToastUtil.showToast(showMsg);
                return true;
            }

            @Override
            public void onSuccess(Object result) {
                ToastUtil.showToast("更新镜头画面成功");
                shopManagerActivity.requestDeviceList();
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 while the popup is open and 1 after it
     * closes.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = shopManagerActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        shopManagerActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(1f);
    }
}
