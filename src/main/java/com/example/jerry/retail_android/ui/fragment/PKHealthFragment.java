/*
 * Shows stores ranked by health score. On creation it builds a one-column list and asks the server
 * for stores ordered by health, then lays out the reply. When more than three stores come back and
 * none of the first four shares a rank with its neighbour, the first three fill the podium blocks
 * with names, scores and medals and the rest go to the list. Otherwise the podium is hidden and
 * the whole reply goes to the list. Users who are not store managers can tap a podium block to
 * open that store's detail page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.ShopPKResponse;
import com.example.jerry.retail_android.ui.acitivity.HealthDetailActivity;
import com.example.jerry.retail_android.ui.adapter.PKMonthAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能 门店健康度PK表彰的fragment
 */

public class PKHealthFragment extends BaseFragment {
    /**
     * Single-column list of the stores below the podium, or of every store when the podium is
     * hidden.
     */
    RecyclerView recyclerView;
    PKMonthAdapter pkMonthAdapter;
    /**
     * Medal images for the three podium places; a medal's background becomes a stamped version
     * when that place is the user's own store.
     */
    ImageView steps_goldImageView,steps_sliverImageView,steps_copperImageView;
    TextView no1TextView;
    TextView no1ValueTextView;
    TextView no2TextView;
    TextView no2ValueTextView;
    TextView no3TextView;
    TextView no3ValueTextView;
    /**
     * Podium blocks for first, second and third place; they are hidden together when no podium is
     * shown.
     */
    RelativeLayout oneRelativeLayout,twoRelativeLayout,threeRelativeLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pkhealth,null);
        // The ids run in reverse of place order: relativeLayout4 is first place, relativeLayout3
        // second and relativeLayout2 third.
        oneRelativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout4);
        twoRelativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout3);
        threeRelativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout2);
        no1TextView  = (TextView)view.findViewById(R.id.no1TextView);
        no2TextView = (TextView)view.findViewById(R.id.no2TextView);
        no3TextView = (TextView)view.findViewById(R.id.no3TextView);
        no1ValueTextView = (TextView)view.findViewById(R.id.no1Value);
        no2ValueTextView = (TextView)view.findViewById(R.id.no2Value);
        no3ValueTextView = (TextView)view.findViewById(R.id.no3Value);
        steps_goldImageView = (ImageView)view.findViewById(R.id.steps_gold);
        steps_sliverImageView = (ImageView)view.findViewById(R.id.steps_sliver);
        steps_copperImageView = (ImageView)view.findViewById(R.id.steps_copper);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycleview);
        // One span laid out vertically, so the staggered grid acts as a plain list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        pkMonthAdapter = new PKMonthAdapter();
        recyclerView.setAdapter(pkMonthAdapter);
        // A new request goes out each time the view is created, after the adapter exists, since
        // the reply fills it.
        requestShopRankData();
        return view;
    }
    /**
     * Sends the ranking query and fills the podium and list from the reply, so it must run after
     * onCreateView has found the views.
     */
    public void requestShopRankData(){
        // Store ids of the three podium places, filled in the reply and read by the click
        // listeners at tap time; each request makes its own list.
        final ArrayList<Integer> storeIdList=new ArrayList<>();
        HashMap<String,String> params = new HashMap<>();
        String accessToken = UserPersistence.getUserPersistence().getAccessToken();
        params.put("access_token",accessToken);
        // Ranks by health and sets top_n to 200.
        params.put("order_by","health");
        params.put("top_n","200");
        // The callback gets the fragment's progress dialog, and onSuccess hides the progress bar
        // once the reply is accepted.
        AppApiClient.requestStoreRankTop(params, new AppApiClient.AppApiCallback<ArrayList<ShopPKResponse>>(mProgressDialog) {
            @Override
            public void onSuccess(ArrayList<ShopPKResponse> result) {
                // A page left before the answer came has no resources to show it with.
                if (!isAdded()) {
                    return;
                }
                hideProgressBar();
                // Four stores are needed: three for the podium and a fourth to compare third place
                // against, so the next check can read index 3.
                if(result.size()>3) {
                    // A tie between first and second, second and third, or third and fourth hides
                    // the podium: ranks 1,2,3,4 pass, while 1,1,3,4 or 1,2,3,3 send every store to
                    // the list.
                    if (!(result.get(0).rank == result.get(1).rank || result.get(1).rank == result.get(2).rank || result.get(3).rank==result.get(2).rank)) {
                        // Only users whose store-manager flag is not 1 get tappable podium blocks;
                        // store managers get blocks with no listeners.
                        if (UserPersistence.getUserPersistence().getIs_store_manager() != 1) {
                            storeIdList.add(result.get(0).store_id);
                            storeIdList.add(result.get(1).store_id);
                            storeIdList.add(result.get(2).store_id);
                            // Each listener opens HealthDetailActivity for one podium store,
                            // passing its id with an empty name and a score of 0.
                            oneRelativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), HealthDetailActivity.class);
                                    intent.putExtra("store_name", "");
                                    intent.putExtra("score", 0);
                                    intent.putExtra("store_id", storeIdList.get(0));
                                    getActivity().startActivity(intent);
                                }
                            });
                            twoRelativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), HealthDetailActivity.class);
                                    intent.putExtra("store_name", "");
                                    intent.putExtra("score", 0);
                                    intent.putExtra("store_id", storeIdList.get(1));
                                    getActivity().startActivity(intent);
                                }
                            });
                            threeRelativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), HealthDetailActivity.class);
                                    intent.putExtra("store_name", "");
                                    intent.putExtra("score", 0);
                                    intent.putExtra("store_id", storeIdList.get(2));
                                    getActivity().startActivity(intent);
                                }
                            });
                        }
                        // If the logged-in user's store holds a podium place, only that medal gets
                        // its stamped drawable.
                        if (UserPersistence.getUserPersistence().getStoreId() == result.get(0).store_id) {
                            steps_goldImageView.setBackground(getResources().getDrawable(R.mipmap.steps_gold_shopstamp));
                        }
                        if (UserPersistence.getUserPersistence().getStoreId() == result.get(1).store_id) {
                            steps_sliverImageView.setBackground(getResources().getDrawable(R.mipmap.steps_silver_shopstamp));
                        }
                        if (UserPersistence.getUserPersistence().getStoreId() == result.get(2).store_id) {
                            steps_copperImageView.setBackground(getResources().getDrawable(R.mipmap.steps_copper_shopstamp));
                        }
                        // 门店名过长时将中间部分替换为省略号
                        if (result.get(0).store_name.length() > 10) {
                            // Names over 10 characters keep their first and last 4: a 12-character
                            // name shows characters 0 to 3, then "...", then characters 8 to 11.
                            // rangStr, the cut middle, is only printed.
                            String rangStr = result.get(0).store_name.substring(4, result.get(0).store_name.length()-4);
                            System.out.println(rangStr);
                            no1TextView.setText(result.get(0).store_name.substring(0, 4) + "..." + result.get(0).store_name.substring(result.get(0).store_name.length() - 4));
                        } else {
                            no1TextView.setText(result.get(0).store_name);
                        }
                        if (result.get(1).store_name.length() > 10) {
                            String rangStr = result.get(1).store_name.substring(4, result.get(1).store_name.length()-4);
                            System.out.println(rangStr);
                            no2TextView.setText(result.get(1).store_name.substring(0, 4) + "..." + result.get(1).store_name.substring(result.get(1).store_name.length() - 4));
                        } else {
                            no2TextView.setText(result.get(1).store_name);
                        }
                        if (result.get(2).store_name.length() > 10) {
                            String rangStr = result.get(2).store_name.substring(4,result.get(2).store_name.length()-4);
                            System.out.println(rangStr);
                            no3TextView.setText(result.get(2).store_name.substring(0, 4) + "..." + result.get(2).store_name.substring(result.get(2).store_name.length() - 4));
                        } else {
                            no3TextView.setText(result.get(2).store_name);
                        }
                        // Values get the 分 suffix, so a value of 87 shows as 87分.
                        no1ValueTextView.setText(result.get(0).value+"分");
                        no2ValueTextView.setText(result.get(1).value+"分");
                        no3ValueTextView.setText(result.get(2).value+"分");

                        // 前三名已单独展示，列表中只保留其余门店
                        for (int len = 0;len<3;len++){
                            // Removing index 0 three times drops the podium stores; at least one
                            // store is left because the reply held four or more.
                            result.remove(0);
                        }
                        // Mode 1 shows the values as scores ("分").
                        pkMonthAdapter.setPKMonthData(result,1);
                        // Index 0 is now the fourth-ranked store.
                        System.out.println(result.get(0).rank);
                    } else {
                        // On a tie the list takes every store returned, the top three included.
                        oneRelativeLayout.setVisibility(View.GONE);
                        twoRelativeLayout.setVisibility(View.GONE);
                        threeRelativeLayout.setVisibility(View.GONE);
                        // New wrap-content params give margins of 60 left, 180 top and 100 bottom
                        // pixels, replacing the params the list was inflated with.
                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(60,180,0,100);
                        recyclerView.setLayoutParams(layoutParams);
                        pkMonthAdapter.setPKMonthData(result,1);
                    }
                }
                else{
                    // Same layout as the tie case: blocks hidden, list moved by the same margins.
                    oneRelativeLayout.setVisibility(View.GONE);
                    twoRelativeLayout.setVisibility(View.GONE);
                    threeRelativeLayout.setVisibility(View.GONE);
                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(60,180,0,100);
                    recyclerView.setLayoutParams(layoutParams);
                    // Three stores or fewer, including an empty list. The list view shows whatever
                    // came back.
                    pkMonthAdapter.setPKMonthData(result,1);
                }
                // Checked because the short-reply branch can pass on an empty list.
                if (!result.isEmpty()) {
                    System.out.println(result.get(0).store_name);
                }
                }


            // Code 20000 shows the server message as a toast and counts as handled; any other code
            // returns false.
            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean handled=false;
                if(result.ret==20000){
                    ToastUtil.showToast(result.msg);
                    handled=true;
                }
                return handled;
            }
        });
    }
}
