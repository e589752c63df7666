/*
 * Shows four core figures for one store. onCreateView only finds the text views, and loadShopData,
 * called afterwards, sends a request for a store and time tag whose reply fills them. The storeId
 * field records the latest store asked for, so a late reply for an earlier store is dropped.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.ShopDataResponse;

/**
 * 功能 展示门店核心数据的Fragment
 */

public class ShopDataFragment extends BaseFragment {
    /**
     * Month completion, sales, close rate and store number texts, written only by the reply.
     */
    TextView monthCompeleTextView,salesTextView,closeTextView,storeNumTextView;
    /**
     * Id of the last store requested; each reply is compared against it.
     */
    Integer storeId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopdata,null);
        monthCompeleTextView = (TextView)view.findViewById(R.id.monthcompelePercentage);
        salesTextView = (TextView)view.findViewById(R.id.salesPercentage);
        closeTextView = (TextView)view.findViewById(R.id.closePercentage);
        storeNumTextView = (TextView)view.findViewById(R.id.storeNumPercentage);
        return view;
    }
    /**
     * Earlier requests are not stopped; several replies may arrive, and only one matching the
     * latest id is shown.
     */
    public void loadShopData(Integer store_id, String timeTag){
        storeId = store_id;
        String accessToken = UserPersistence.getUserPersistence().getAccessToken();
        AppApiClient.requestShopData(accessToken, store_id, timeTag, new AppApiClient.AppApiCallback<ShopDataResponse>() {
            @Override
            public void onSuccess(ShopDataResponse result) {
                // An answer for a store asked for earlier is dropped: the tab shows the last store asked for.
                if(!store_id.equals(storeId)){
                    return;
                }
                // this_period is read by position: 0 is sales, 1 store number, 2 close rate.
                salesTextView.setText(""+result.core_kpi.this_period.get(0));
                // A close rate of "--" is shown as is; other text is parsed as a fraction, so
                // "0.456" shows as 45%, the int cast dropping the rest.
                if(result.core_kpi.this_period.get(2).equals("--")){
                    closeTextView.setText(result.core_kpi.this_period.get(2));
                }
                else {
                    float closeF = Float.parseFloat(result.core_kpi.this_period.get(2));
                    int close = (int)(closeF * 100);
                    closeTextView.setText(close + "%");
                }
                storeNumTextView.setText(""+result.core_kpi.this_period.get(1));
                // Completion is sum_price over month_goal times 100, truncated by the int cast.
                int monthCompletion =(int)(result.sales.get(0).sum_price/result.sales.get(0).month_goal*100);
                System.out.println(monthCompletion);
                monthCompeleTextView.setText(monthCompletion+"%");
            }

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
