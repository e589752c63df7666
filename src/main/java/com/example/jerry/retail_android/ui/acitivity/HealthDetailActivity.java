/*
 * Shows a store's health check. onCreate fills the name and score from Intent extras, sets up a
 * one-column list and requests the detection details, while two buttons open
 * ShopDataReportActivity and CruiseShopRecordActivity for the same store id. requestDetectionData
 * takes the first detection result, overwrites name and score with it, and turns each present
 * detail metric into a row map with project, growth_range, score_deducted and error keys. Only
 * metrics whose deduction is not the exact string "0.0" become rows, and the adapter receives them
 * in a fixed order of ten checks.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.DetectionResponse;
import com.example.jerry.retail_android.ui.adapter.HealthDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDetailActivity extends BaseActivity {
    RecyclerView recyclerView;
    HealthDetailAdapter healthDetailAdapter;
    TextView storeNameText;
    TextView scoreText;
    Button detailDataButton;
    Button cruiseShopButton;

    /**
     * Set from the store_id extra, defaulting to 0 when absent; passed to both child screens and
     * the detection request.
     */
    Integer storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthdetail);

        storeNameText = (TextView) findViewById(R.id.shopNameText);
        scoreText = (TextView) findViewById(R.id.scoreText);
        this.detailDataButton = (Button) findViewById(R.id.detailButton);
        this.cruiseShopButton = (Button) findViewById(R.id.cruiseShopButton);


        storeNameText.setText(getIntent().getStringExtra("store_name"));
        // Concatenating with an empty string turns the int into text; passing the int directly to
        // setText would be read as a string resource id.
        scoreText.setText(""+getIntent().getIntExtra("score", 0));
        storeId = getIntent().getIntExtra("store_id", 0);

        recyclerView=(RecyclerView)findViewById(R.id.recycleview);
        // A StaggeredGridLayoutManager with one span behaves as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        healthDetailAdapter = new HealthDetailAdapter();
        recyclerView.setAdapter(healthDetailAdapter);

        // The request starts before the buttons are wired; the header shows the extras' name and
        // score until a non-empty result replaces them.
        requestDetectionData();
        setButtonClick();
    }

    private void setButtonClick(){
        detailDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HealthDetailActivity.this, ShopDataReportActivity.class);
                // putExtra picks the int overload by unboxing; storeId is never null because
                // getIntExtra always returns a value.
                intent.putExtra("store_id", storeId);
                startActivity(intent);
            }
        });

        cruiseShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HealthDetailActivity.this, CruiseShopRecordActivity.class);
                intent.putExtra("store_id", storeId);
                System.out.println(storeId);
                startActivity(intent);
            }
        });
    }

    public void requestDetectionData(){

        // Only the access token and storeId go to the server; on success the callback maps the
        // first result into rows and hands them to the adapter.
        AppApiClient.requestSupervisionHealthDetail(UserPersistence.getUserPersistence().getAccessToken(), storeId, new AppApiClient.AppApiCallback<ArrayList<DetectionResponse>>() {
            @Override
            public void onSuccess(ArrayList<DetectionResponse> result) {
                // 处理数据显示
                System.out.println(result);
                // Rows are raw Maps sharing one key set: project, growth_range, score_deducted and
                // error.
                List<Map> data = new ArrayList<>();
                Map<String, String> row;
                // An empty list only toasts and leaves the header and adapter as they were;
                // otherwise only index 0 is ever read.
                if(result.size() == 0)
                {
                    ToastUtil.showToast("暂无检测项目");
                }
                else{
                    scoreText.setText(""+result.get(0).score);
                    storeNameText.setText(result.get(0).store_name);

                    String growthRange;

                    // Each block is skipped when its metric object is null. Every '-' is removed
                    // from growth_range before it is appended, so "-12%" is shown as "12%" after
                    // the lower-than-average text.
                    if(result.get(0).detail.general_sales != null){
                        row = new HashMap<>();
                        row.put("project","销售额");
                        growthRange = result.get(0).detail.general_sales.growth_range;
                        if(growthRange.equals("-"))
                            row.put("growth_range", "销售额比近两周均值低"+growthRange.replaceAll("-",""));
                        else
                            row.put("growth_range", "销售额比近两周均值低"+growthRange.replaceAll("-",""));
                        row.put("score_deducted", result.get(0).detail.general_sales.score_deducted);
                        row.put("error", "我要提升销售额");
                        // The row is built first and dropped when score_deducted equals "0.0";
                        // because this is a string compare, "0" or "0.00" would still add a row.
                        if(!result.get(0).detail.general_sales.score_deducted.equals("0.0"))
                        data.add(row);
                    }

                    if(result.get(0).detail.general_close_rate != null){
                        row = new HashMap<>();
                        row.put("project","成交率");
                        growthRange = result.get(0).detail.general_close_rate.growth_range;
                        if(growthRange.equals("-"))
                            row.put("growth_range", "成交率比近两周均值低"+growthRange.replaceAll("-",""));
                        else
                            row.put("growth_range", "成交率比近两周均值低"+growthRange.replaceAll("-",""));
                        row.put("score_deducted", result.get(0).detail.general_close_rate.score_deducted);
                        row.put("error", "我要提升成交率");
                        if(!result.get(0).detail.general_close_rate.score_deducted.equals("0.0"))
                            data.add(row);
                    }

                    if(result.get(0).detail.general_enter != null){
                        row = new HashMap<>();
                        row.put("project","进店数");
                        growthRange = result.get(0).detail.general_enter.growth_range;
                        if(growthRange.equals("-"))
                            row.put("growth_range", "进店数比近两周均值低"+growthRange.replaceAll("-",""));
                        else
                            row.put("growth_range", "进店数比近两周均值低"+growthRange.replaceAll("-",""));
                        row.put("score_deducted", result.get(0).detail.general_enter.score_deducted);
                        row.put("error", "我要提升进店数");
                        if(!result.get(0).detail.general_enter.score_deducted.equals("0.0"))
                            data.add(row);
                    }

                    // festival_sales_chain reuses the general sales label, text and prompt, so two
                    // rows can look alike and differ only in their deduction.
                    if(result.get(0).detail.festival_sales_chain != null) {
                        row = new HashMap<>();
                        row.put("project", "销售额");
                        growthRange = result.get(0).detail.festival_sales_chain.growth_range;
                        if (growthRange.equals("-"))
                            row.put("growth_range", "销售额比近两周均值低" + growthRange.replaceAll("-", ""));
                        else
                            row.put("growth_range", "销售额比近两周均值低" + growthRange.replaceAll("-", ""));
                        row.put("score_deducted", result.get(0).detail.festival_sales_chain.score_deducted);
                        row.put("error", "我要提升销售额");
                        if (!result.get(0).detail.festival_sales_chain.score_deducted.equals("0.0"))
                            data.add(row);
                    }

                    // From here on growth_range is only compared and never shown; each metric
                    // shows a fixed phrase, here that weekend sales are below weekdays.
                    if(result.get(0).detail.weekend_sales != null) {
                        row = new HashMap<>();
                        row.put("project", "周末销售额");
                        if (result.get(0).detail.weekend_sales.growth_range.equals("-"))
                            row.put("growth_range", "周末销售额低于工作日");
                        else
                            row.put("growth_range", "周末销售额低于工作日");
                        row.put("score_deducted", result.get(0).detail.weekend_sales.score_deducted);
                        row.put("error", "我要提升销售额");
                        if (!result.get(0).detail.weekend_sales.score_deducted.equals("0.0"))
                            data.add(row);
                    }

                    if(result.get(0).detail.festival_sales != null) {
                        row = new HashMap<>();
                        row.put("project", "节假日销售额");
                        if (result.get(0).detail.festival_sales.growth_range.equals("-"))
                            row.put("growth_range", "节日销售额低于工作日");
                        else
                            row.put("growth_range", "节日销售额低于工作日");
                        row.put("score_deducted", result.get(0).detail.festival_sales.score_deducted);
                        row.put("error", "我要提升销售额");
                        if (!result.get(0).detail.festival_sales.score_deducted.equals("0.0"))
                            data.add(row);
                    }

                    // The two inspect metrics' fixed text compares the growth of sales against
                    // customer flow, and their prompts ask to improve weekend or holiday
                    // performance as a whole.
                    if(result.get(0).detail.weekend_inspect != null) {
                        row = new HashMap<>();
                        row.put("project", "周末销额客流");
                        if (result.get(0).detail.weekend_inspect.growth_range.equals("-"))
                            row.put("growth_range", "周末增幅销额低于客流");
                        else
                            row.put("growth_range", "周末增幅销额低于客流");
                        row.put("score_deducted", result.get(0).detail.weekend_inspect.score_deducted);
                        row.put("error", "我要提升周末业绩");
                        if (!result.get(0).detail.weekend_inspect.score_deducted.equals("0.0"))
                            data.add(row);
                    }

                    if(result.get(0).detail.festival_inspect != null) {
                        row = new HashMap<>();
                        row.put("project", "节假日销额客流");
                        if (result.get(0).detail.festival_inspect.growth_range.equals("-"))
                            row.put("growth_range", "节日增幅销额低于客流");
                        else
                            row.put("growth_range", "节日增幅销额低于客流");
                        row.put("score_deducted", result.get(0).detail.festival_inspect.score_deducted);
                        row.put("error", "我要提升节假日业绩");
                        if (!result.get(0).detail.festival_inspect.score_deducted.equals("0.0"))
                            data.add(row);
                    }

                    if(result.get(0).detail.weekend_enter != null) {
                        row = new HashMap<>();
                        row.put("project", "周末进店数");
                        if (result.get(0).detail.weekend_enter.growth_range.equals("-"))
                            row.put("growth_range", "周末进店数低于工作日");
                        else
                            row.put("growth_range", "周末进店数低于工作日");
                        row.put("score_deducted", result.get(0).detail.weekend_enter.score_deducted);
                        row.put("error", "我要提升进店数");
                        if (!result.get(0).detail.weekend_enter.score_deducted.equals("0.0"))
                            data.add(row);
                    }

                    if(result.get(0).detail.festival_enter != null) {
                        row = new HashMap<>();
                        row.put("project", "节假日进店数");
                        if (result.get(0).detail.festival_enter.growth_range.equals("-"))
                            row.put("growth_range", "节日进店数低于工作日");
                        else
                            row.put("growth_range", "节日进店数低于工作日");
                        row.put("score_deducted", result.get(0).detail.festival_enter.score_deducted);
                        row.put("error", "我要提升进店数");
                        if (!result.get(0).detail.festival_enter.score_deducted.equals("0.0"))
                            data.add(row);
                    }
                    System.out.println(data.size());
                    // The whole list is handed over at once: at most ten rows, in the order of the
                    // checks above, and possibly none when every deduction is "0.0".
                    healthDetailAdapter.setHealthDetailData(data);
                }
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> response) {
                // Only ret 20000 is handled here, by toasting the server message; false for any
                // other code means this screen did not handle it.
                switch (response.ret) {
                    case 20000: {
                        ToastUtil.showToast(response.msg);
                        return true;
                    }
                    default:
                        break;
                }

                return false;
            }
        });
    }


}
