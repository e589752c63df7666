/*
 * Shows a store ranking ordered by close_rate: the top three get a podium with names, percentages
 * and medal images, and the rest go to a single-column RecyclerView through PKMonthAdapter.
 * onCreateView builds the views and the adapter, then calls requestShopRankData, whose success
 * callback chooses between the podium layout and a plain list. The podium is used only when more
 * than three stores come back and the first four ranks hold no tie; otherwise the three podium
 * blocks are hidden and the whole result is listed. The persisted store-manager flag and store id
 * decide whether podium blocks open HealthDetailActivity and which medal gets the own-store stamp.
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

public class PKCloseFragment extends BaseFragment {
    RelativeLayout oneRelativeLayout;
    RelativeLayout twoRelativeLayout;
    RelativeLayout threeRelativeLayout;
    TextView no1TextView;
    TextView no2TextView;
    TextView no3TextView;
    TextView no1ValueTextView;
    TextView no2ValueTextView;
    TextView no3ValueTextView;
    ImageView steps_goldImageView;
    ImageView steps_sliverImageView;
    ImageView steps_copperImageView;
    RecyclerView recyclerView;
    /**
     * Created once per view; each response replaces its contents through setPKMonthData.
     */
    PKMonthAdapter pkMonthAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pkclose,null);
        // The podium blocks map to the layout ids in reverse: first place is relativeLayout4,
        // second relativeLayout3, third relativeLayout2.
        oneRelativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout4) ;
         twoRelativeLayout=(RelativeLayout)view.findViewById(R.id.relativeLayout3);
         threeRelativeLayout=(RelativeLayout)view.findViewById(R.id.relativeLayout2);
         no1TextView=(TextView)view.findViewById(R.id.no1TextView);
         no2TextView=(TextView)view.findViewById(R.id.no2TextView);
         no3TextView=(TextView)view.findViewById(R.id.no3TextView);
         no1ValueTextView=(TextView)view.findViewById(R.id.no1Value);
         no2ValueTextView=(TextView)view.findViewById(R.id.no2Value);
         no3ValueTextView=(TextView)view.findViewById(R.id.no3Value);
         steps_goldImageView=(ImageView)view.findViewById(R.id.steps_gold);
         steps_sliverImageView=(ImageView)view.findViewById(R.id.steps_sliver);
         steps_copperImageView=(ImageView)view.findViewById(R.id.steps_copper);
         recyclerView=(RecyclerView)view.findViewById(R.id.recycleview) ;
        // One span in vertical orientation makes the staggered grid behave as a plain vertical
        // list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        pkMonthAdapter=new PKMonthAdapter();
        recyclerView.setAdapter(pkMonthAdapter);
        requestShopRankData();
        return view;
    }

    public void  requestShopRankData(){
        // Holds the top three store ids for the podium click handlers; it is final so the
        // anonymous listeners can capture it, and it is filled only in the podium branch.
        final ArrayList<Integer> storeIdList=new ArrayList<>();
        HashMap<String,String> map=new HashMap<>();
        String token= UserPersistence.getUserPersistence().getAccessToken();
        map.put("access_token",token);
        // The request asks for stores ranked by close_rate, at most 200 entries.
        map.put("order_by","close_rate");
        map.put("top_n","200");

        // The callback is built with BaseFragment's progress dialog, and the success path hides
        // the progress bar itself after the isAdded check.
        AppApiClient.requestStoreRankTop(map, new AppApiClient.AppApiCallback<ArrayList<ShopPKResponse>>(mProgressDialog) {
            @Override
            public void onSuccess(final ArrayList<ShopPKResponse> result) {
                // A page left before the answer came has no resources to show it with.
                if (!isAdded()) {
                    return;
                }

                hideProgressBar();


                // More than three entries are needed because the tie check reads index 3: with 4
                // stores it compares ranks 0–1, 1–2 and 2–3, while 3 or fewer go straight to the
                // list-only branch.
                if(result.size()>3) {
                    // Ties in the top ranks: no podium, show everything in the list
                    if( result.get(0).rank==result.get(1).rank||result.get(1).rank==result.get(2).rank||result.get(3).rank==result.get(2).rank){
                        oneRelativeLayout.setVisibility(View.GONE);
                        twoRelativeLayout.setVisibility(View.GONE);
                        threeRelativeLayout.setVisibility(View.GONE);
                        // The list gets new WRAP_CONTENT params with pixel margins of 60 left, 180
                        // top and 100 bottom, replacing the params from the layout so it moves
                        // into the space left by the hidden podium.
                        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(60,180,0,100);
                        recyclerView.setLayoutParams(lp);
                        pkMonthAdapter.setPKMonthData(result,0);
                    }
                    else {
                        // Podium blocks become clickable only when the flag is not 1; for a store
                        // manager no listeners are set here.
                        if(UserPersistence.getUserPersistence().getIs_store_manager()!=1){
                            storeIdList.add(result.get(0).store_id);
                            storeIdList.add(result.get(1).store_id);
                            storeIdList.add(result.get(2).store_id);
                            oneRelativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(getActivity(),HealthDetailActivity.class);
                                    intent.putExtra("store_name","");
                                    intent.putExtra("score",0);
                                    // Only the store id identifies the store; the name is passed
                                    // empty and the score as 0.
                                    intent.putExtra("store_id", storeIdList.get(0));
                                    getActivity().startActivity(intent);
                                }
                            });
                            twoRelativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(getActivity(),HealthDetailActivity.class);
                                    intent.putExtra("store_name","");
                                    intent.putExtra("score",0);
                                    intent.putExtra("store_id", storeIdList.get(1));
                                    getActivity().startActivity(intent);
                                }
                            });
                            threeRelativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(getActivity(),HealthDetailActivity.class);
                                    intent.putExtra("store_name","");
                                    intent.putExtra("score",0);
                                    intent.putExtra("store_id", storeIdList.get(2));
                                    getActivity().startActivity(intent);
                                }
                            });
                        }
                        // Each medal whose store id equals the persisted store id gets the stamped
                        // drawable, so the user's own store is marked wherever it places in the
                        // top three.
                        if(UserPersistence.getUserPersistence().getStoreId()==result.get(0).store_id){
                            steps_goldImageView.setBackground(getResources().getDrawable(R.mipmap.steps_gold_shopstamp));
                        }
                        if(UserPersistence.getUserPersistence().getStoreId()==result.get(1).store_id){
                            steps_sliverImageView.setBackground(getResources().getDrawable(R.mipmap.steps_silver_shopstamp));
                        }
                        if(UserPersistence.getUserPersistence().getStoreId()==result.get(2).store_id){
                            steps_copperImageView.setBackground(getResources().getDrawable(R.mipmap.steps_copper_shopstamp));
                        }
                        // Long names keep the first and last four characters around "..."
                        if(result.get(0).store_name.length()>10){
                            String rangStr =result.get(0).store_name.substring(4, result.get(0).store_name.length()-4);
                            System.out.println(rangStr);
                            // For a 12-character name, substring(0, 4) keeps characters 0–3 and
                            // the tail keeps 8–11, so 4 + 3 + 4 = 11 characters show; names of 10
                            // characters or fewer are shown whole.
                            no1TextView.setText(result.get(0).store_name.substring(0, 4) + "..." + result.get(0).store_name.substring(result.get(0).store_name.length() - 4));
                        }else{
                            no1TextView.setText(result.get(0).store_name);
                        }
                        if(result.get(1).store_name.length()>10){
                            String rangStr =result.get(1).store_name.substring(4, result.get(1).store_name.length()-4);
                            System.out.println(rangStr);
                            no2TextView.setText(result.get(1).store_name.substring(0, 4) + "..." + result.get(1).store_name.substring(result.get(1).store_name.length() - 4));
                        }else{
                            no2TextView.setText(result.get(1).store_name);
                        }
                        if(result.get(2).store_name.length()>10){
                            String rangStr =result.get(2).store_name.substring(4, result.get(2).store_name.length()-4);
                            System.out.println(rangStr);
                            no3TextView.setText(result.get(2).store_name.substring(0, 4) + "..." + result.get(2).store_name.substring(result.get(2).store_name.length() - 4));
                        }else{
                            no3TextView.setText(result.get(2).store_name);
                        }
                        // The raw value gets a "%" appended, so 85 shows as "85%".
                        no1ValueTextView.setText(result.get(0).value + "%");
                        no2ValueTextView.setText(result.get(1).value + "%");
                        no3ValueTextView.setText(result.get(2).value + "%");
                        // Removing index 0 three times drops the podium entries in place, so the
                        // list handed to the adapter starts at fourth place; this changes the list
                        // the callback received.
                        for (int i = 0; i < 3; i++) {
                            result.remove(0);
                        }
                        pkMonthAdapter.setPKMonthData(result,0);
                        // At least one entry is left here, since this branch needs more than
                        // three.
                        System.out.println(result.get(0).rank);

                    }
                    }else {
                    // Same layout as the tie case: no podium, and the whole result, possibly
                    // empty, goes to the list.
                    oneRelativeLayout.setVisibility(View.GONE);
                    twoRelativeLayout.setVisibility(View.GONE);
                    threeRelativeLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(60,180,0,100);
                    recyclerView.setLayoutParams(lp);
                    pkMonthAdapter.setPKMonthData(result,0);
                }
                // Guarded because the list-only branch can leave result empty.
                if(!result.isEmpty()){
                    System.out.println(result.get(0).store_name);
                }


            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {

                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    return true;
                }

                return false;
            }
        });
    }

}
