/*
 * Supervisor home page showing the count of stores in each health range, with buttons that open
 * related screens. onCreateView inflates the layout, attaches the long-lived adapter to the new
 * list and wires five buttons, each starting one activity. onResume calls
 * requestSupervisionRankProfile every time. Its success hides the progress dialog and gives the
 * new rows to the adapter, so the ranges refresh on each return to the page.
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
import android.widget.Button;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.SupervisionRankProfileResponse;
import com.example.jerry.retail_android.ui.acitivity.DataReportActivity;
import com.example.jerry.retail_android.ui.acitivity.HealthDistributionActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopPKActivity;
import com.example.jerry.retail_android.ui.adapter.SupervisionRankProfileAdapter;

import java.util.ArrayList;

/**
 * Supervisor's home: how many of the supervised stores fall into each health range, with the
 * entries to the store health list, the store rankings and the data reports.
 */
public class SupervisionHomePage extends BaseFragment
{
    RecyclerView recyclerView;
    Button healthDistributionButton,monthPKButton,healthPKButton,closePKButton,dataReportButton;

    /**
     * Lives as long as the fragment, so an answer that comes while there is no view is shown when
     * onCreateView hands the adapter to the new list.
     */
    SupervisionRankProfileAdapter supervisionRankProfileAdapter = new SupervisionRankProfileAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root returns the layout's own root view, which the fragment then
        // hosts.
        View view = inflater.inflate(R.layout.fragment_supervisionhomepage,null);

        recyclerView = (RecyclerView)view.findViewById(R.id.recycleview);             //健康值分布
        healthDistributionButton = (Button)view.findViewById(R.id.healthDistribution); //门店健康值列表
        monthPKButton = (Button)view.findViewById(R.id.monthPK);                       //销售月达标排行
        healthPKButton = (Button)view.findViewById(R.id.healthPK);                     //门店健康值排行
        closePKButton = (Button)view.findViewById(R.id.closePK);                       //成交率排行
        dataReportButton = (Button)view.findViewById(R.id.dataReport);                 //数据报表

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(supervisionRankProfileAdapter);

        // Opens the store health list with no extras. The other buttons differ only in the
        // activity they start and the pageCount extra.
        healthDistributionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),HealthDistributionActivity.class);
                startActivity(intent);
            }
        });
        // pageCount picks the ranking tab as on the store manager's home: 0 monthly completion,
        // 1 health, 2 close rate.
        monthPKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ShopPKActivity.class);
                intent.putExtra("pageCount",0);
                startActivity(intent);
            }
        });
        healthPKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ShopPKActivity.class);
                intent.putExtra("pageCount",1);
                startActivity(intent);
            }
        });
        closePKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ShopPKActivity.class);
                intent.putExtra("pageCount",2);
                startActivity(intent);
            }
        });
        // The data report screen is opened without extras.
        dataReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),DataReportActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The callback receives mProgressDialog as it stands when the request starts, which stays null
     * unless something has set it.
     */
    public void requestSupervisionRankProfile()
    {
        String token=UserPersistence.getUserPersistence().getAccessToken();
        AppApiClient.requestSupervisionRankProfile(token, new AppApiClient.AppApiCallback<ArrayList<SupervisionRankProfileResponse>>(mProgressDialog) {
            @Override
            public void onSuccess(ArrayList<SupervisionRankProfileResponse> result)
            {
                // hideProgressBar dismisses and clears the dialog, and does nothing when there is
                // none.
                hideProgressBar();
                // This works even while no view exists, because the adapter outlives the view.
                supervisionRankProfileAdapter.setSupervisionRankData(result);
            }
            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result)
            {
                // Only ret 20000 is handled here: its msg is toasted and true is returned. Other
                // codes return false.
                boolean canHandleError = false;
                if (result.ret == 20000)
                {
                    ToastUtil.showToast(result.msg);
                    canHandleError = true;
                }
                return canHandleError;
            }
        });
    }

    @Override
    public void onResume()
    {
        // Fragment requires the super call, and Android throws if onResume skips it.
        super.onResume();
        // Runs after onCreateView on first display and again on every return to the screen.
        requestSupervisionRankProfile();
    }
}
