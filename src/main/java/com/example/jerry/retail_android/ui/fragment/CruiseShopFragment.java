/*
 * Shows one store's cameras as a preview plus a horizontal row, and opens a player for the
 * previewed camera. onCreateView builds the views and the adapter, then starts requestVideoList.
 * That request picks a store, previews its first camera through clickItem and gives every camera
 * of that store to the adapter. clickItem is the only writer of value, gid, serial, status and
 * camera_type. playVideo reads those fields, and a tap on the preview reaches it only once value
 * has been set.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.VideoDataListResponse;
import com.example.jerry.retail_android.request.response.VideoListResponse;
import com.example.jerry.retail_android.request.response.VideoNodesResponse;
import com.example.jerry.retail_android.request.response.VideoUrlResponse;
import com.example.jerry.retail_android.ui.acitivity.PellarelVideoActivity;
import com.example.jerry.retail_android.ui.acitivity.VideoPlayActivity;
import com.example.jerry.retail_android.ui.adapter.CruiseShopAdapter;

/**
 * The store manager's patrol tab: the own store's cameras, the first one in the preview and all of
 * them in the horizontal row; a row tap previews that camera and a tap on the preview plays it the
 * way CruiseShopRecordActivity does.
 */
public class CruiseShopFragment extends BaseFragment {
    RecyclerView recyclerView;
    ImageView cameraImage;
    TextView cameraText;
    TextView cameraIdText;
    TextView statusText;
    CruiseShopAdapter cruiseShopAdapter;
    /**
     * The camera shown in the preview, kept by clickItem for the play tap.
     */
    Integer value;
    /**
     * Like value, these four are set by clickItem. Unlike value, playVideo reads them when its
     * answer arrives, not when the preview is tapped.
     */
    Integer gid;
    String serial;
    String status;
    String camera_type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cruiseshop, null);
        cameraText = (TextView) view.findViewById(R.id.cameraNameText);
        cameraIdText = (TextView) view.findViewById(R.id.cameraIDText);
        statusText = (TextView) view.findViewById(R.id.statusText);
        cameraImage = (ImageView) view.findViewById(R.id.cameraImage);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        // The adapter gets this fragment, so its rows can call back into clickItem.
        cruiseShopAdapter = new CruiseShopAdapter(this);
        // A staggered grid with one span in horizontal orientation lays the cameras out as a
        // single scrolling strip.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(cruiseShopAdapter);
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // value stays null until the list answer has previewed a camera, so taps before
                // then do nothing.
                if (value != null) {
                    playVideo();
                }
            }
        });
        // The request runs each time the view is created, so the preview and row are refilled
        // after the view is rebuilt.
        requestVideoList();
        return view;
    }

    /**
     * Shows one camera in the preview; names over 10 characters show their first 10 and "...".
     */
    public void clickItem(String deviceName, Integer deviceValue, String myStatus, String image, Integer deviceGid, String deviceSerial, String myCamera_type) {
        // An 11-character name shows its first 10 characters plus "...", 13 in all. A name of
        // exactly 10 characters shows whole.
        if (deviceName.length() > 10) {
            cameraText.setText(deviceName.substring(0, 10) + "...");
        } else {
            cameraText.setText(deviceName);
        }
        value = deviceValue;
        gid = deviceGid;
        serial = deviceSerial;
        camera_type = myCamera_type;
        status = myStatus;
        // String concatenation prints the id as it is: 1024 gives "(1024)", and a null id gives
        // "(null)".
        cameraIdText.setText("(" + value + ")");
        // A switch on a null String throws NullPointerException, so a null status is caught first
        // and shown as offline.
        if (status == null) {
            statusText.setText("离线");
        } else {
            // A status other than these four sets no text, and the label keeps the previous
            // camera's status.
            switch (status) {
                case "bound":
                    statusText.setText("已绑定");
                    break;
                case "online":
                    statusText.setText("在线");
                    break;
                case "offline":
                    statusText.setText("离线");
                    break;
                case "none":
                    statusText.setText("摄像头不存在");
                    break;
            }
        }
        // Glide loads the image address asynchronously into the preview, tied to this fragment's
        // lifecycle through with(this).
        Glide.with(this).load(image).into(cameraImage);
    }

    /**
     * Lists the cameras of the manager's own store (the store whose id UserPersistence keeps, else
     * the first store of the answer) and previews the first one.
     */
    public void requestVideoList() {
        AppApiClient.requestVideoList(UserPersistence.getUserPersistence().getAccessToken(), 1, new AppApiClient.AppApiCallback<VideoListResponse>() {
            @Override
            public void onSuccess(VideoListResponse result) {
                // With no stores in the answer, only the toast appears, and the preview and row
                // keep what they had.
                if (result.datalist.size() == 0) {
                    ToastUtil.showToast("暂无镜头");
                    return;
                }
                // The first store is the fallback. The loop replaces it with the first store whose
                // store_id equals the kept one: with a kept id S2 and stores S1, S2, it shows S2;
                // with no match it shows S1. Null store_ids are skipped.
                VideoDataListResponse store = result.datalist.get(0);
                for (VideoDataListResponse data : result.datalist) {
                    if (data.store_id != null && data.store_id.equals(UserPersistence.getUserPersistence().getStoreId())) {
                        store = data;
                        break;
                    }
                }
                // A store without cameras only raises the toast, and the preview and row are left
                // unchanged.
                if (store.nodes.size() == 0) {
                    ToastUtil.showToast("暂无镜头");
                } else {
                    // The first camera is previewed before the row is filled, so value is set as
                    // soon as cameras exist.
                    VideoNodesResponse node = store.nodes.get(0);
                    clickItem(node.text, node.value, node.status, node.image, node.gid, node.serial, node.camera_type);
                    cruiseShopAdapter.setVideoList(store.nodes);
                }
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean isHandleError = false;
                // Only ret 20000 is handled here: the server's msg is shown and true is returned.
                // Any other code returns false.
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    isHandleError = true;
                }
                return isHandleError;
            }
        });
    }

    /**
     * Asks for the live address of the previewed camera and opens the player for its gid: 3 is the
     * P2P player, any other gid the plain one. Offline heatmap cameras are not opened.
     */
    private void playVideo() {
        // The id is copied into a final local so the anonymous callback can use it, and the player
        // opens for the camera tapped, not a later one.
        final Integer deviceId = value;
        AppApiClient.requestVideoUrl(UserPersistence.getUserPersistence().getAccessToken(), deviceId, "live", new AppApiClient.AppApiCallback<VideoUrlResponse>() {
            @Override
            public void onSuccess(VideoUrlResponse result) {
                String path = result.addr_url;
                // A null address becomes "", so the player always gets a non-null addr_url, even
                // when that address is empty.
                if (path == null || path.isEmpty()) {
                    path = "";
                }
                // This check runs only after the address request has answered, using the status
                // and camera_type kept at that time.
                if ("heatmap".equals(camera_type) && "offline".equals(status)) {
                    ToastUtil.showToast("该镜头不支持播放");
                } else if (gid != null && gid == 3) {
                    Intent intent = new Intent(getActivity(), PellarelVideoActivity.class);
                    intent.putExtra("addr_url", path);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("serial", serial);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    intent.putExtra("addr_url", path);
                    intent.putExtra("deviceId", deviceId);
                    startActivity(intent);
                }
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean isHandleError = false;
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    isHandleError = true;
                }
                return isHandleError;
            }
        });
    }
}
