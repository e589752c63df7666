/*
 * Shows a store's health-check result: a score passed in the launching Intent, plus a list of
 * deductions fetched from the API. onCreate binds the score and two buttons that close the screen,
 * attaches the list adapter, then starts the request. The success callback reads only the first
 * element of the returned list. Each non-null metric in its detail becomes a map with the keys
 * project, growth_range, score_deducted and error. The maps go to the adapter in a fixed order.
 * onDestroy detaches the adapter from the list.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.graphics.Color;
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
import com.example.jerry.retail_android.tool.WaveHelper;
import com.example.jerry.retail_android.ui.adapter.DetectionAdapter;
import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetectionActivity extends BaseActivity {

    /**
     * The color string is in #AARRGGBB form, so an alpha of 0x44 over white gives a translucent
     * white.
     */
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 0;
    private WaveHelper deWaveHelper;
    private WaveView waveView;
    TextView scoreTextView;
    Button cancleButton;
    RecyclerView mRecyclerView;
    Button backButton;
    DetectionAdapter detectionAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection);
        deWaveHelper = new WaveHelper(waveView);
        // Views are looked up only after setContentView has inflated activity_detection, since
        // findViewById returns null for views not yet in the hierarchy.
        scoreTextView = (TextView) findViewById(R.id.score);
        // The score arrives as a float and defaults to 100 when the extra is absent. The int cast
        // truncates toward zero, so 87.9 shows as 87 and -0.5 shows as 0.
        int score = (int) getIntent().getFloatExtra("score", 100);
        scoreTextView.setText(String.valueOf(score));
        cancleButton = (Button) findViewById(R.id.cancle_btn);
        // The cancel button and the back button both just finish the activity. Neither sets a
        // result.
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetectionActivity.this.finish();
            }
        });
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetectionActivity.this.finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // A one-column vertical staggered grid, so each deduction map becomes one row stacked top
        // to bottom.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        detectionAdapter = new DetectionAdapter();
        mRecyclerView.setAdapter(detectionAdapter);
        requestDetectionData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the list stops the adapter's reveal thread.
        mRecyclerView.setAdapter(null);
    }

    /**
     * Requests the detection list with the stored access token. The callback either builds the
     * adapter rows or shows a toast.
     */
    public void requestDetectionData() {
        AppApiClient.requestDetection(UserPersistence.getUserPersistence().getAccessToken(),
                new AppApiClient.AppApiCallback<ArrayList<DetectionResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<DetectionResponse> result) {
                        // Raw Maps hold mixed values. project, growth_range and error are Strings,
                        // while score_deducted keeps whatever type the response field has.
                        List<Map> list = new ArrayList<>();
                        // An empty list shows a toast and gives the adapter no new data. Elements
                        // after the first are never read.
                        if (result.size() == 0) {
                            ToastUtil.showToast("暂无检测项目");
                        } else {
                            // Each metric block below is skipped when its field in detail is null,
                            // so the adapter gets between 0 and 10 rows. They always come in this
                            // order: general_sales, general_close_rate, general_enter,
                            // festival_sales_chain, weekend_sales, festival_sales,
                            // weekend_inspect, festival_inspect, weekend_enter, festival_enter.
                            if (result.get(0).detail.general_sales != null) {
                                Map map1 = new HashMap();
                                map1.put("project", "销售额");
                                String growth_range = result.get(0).detail.general_sales.growth_range;
                                // Either branch appends growth_range to the fixed label with every
                                // minus sign stripped. So "-12.5%" becomes the label followed by
                                // "12.5%", and a bare "-" leaves only the label.
                                if (growth_range.equals("-")) {
                                    map1.put("growth_range", "销售额比近两周均值低" + growth_range.replaceAll("-", ""));
                                }else {
                                    map1.put("growth_range", "销售额比近两周均值低" + growth_range.replaceAll("-", ""));
                                }
                                // The deduction is stored unconverted under score_deducted.
                                map1.put("score_deducted", result.get(0).detail.general_sales.score_deducted);
                                // error holds a fixed text for each metric. The sales text is
                                // shared by four metrics, and the entries text by three.
                                map1.put("error", "我要提升销售额");
                                list.add(map1);
                            }

                            if (result.get(0).detail.general_close_rate != null) {
                                Map map2 = new HashMap();
                                map2.put("project", "成交率");
                                String growth_range = result.get(0).detail.general_close_rate.growth_range;
                                // Same stripping as for sales: "-3%" gives the close-rate label
                                // followed by "3%".
                                if (growth_range.equals("-")) {
                                    map2.put("growth_range", "成交率比近两周均值低" + growth_range.replaceAll("-", ""));
                                }else {
                                    map2.put("growth_range", "成交率比近两周均值低" + growth_range.replaceAll("-", ""));
                                }

                                map2.put("score_deducted", result.get(0).detail.general_close_rate.score_deducted);
                                map2.put("error", "我要提升成交率");
                                list.add(map2);
                            }

                            if (result.get(0).detail.general_enter != null) {
                                Map map3 = new HashMap();
                                map3.put("project", "进店数");
                                String growth_range = result.get(0).detail.general_enter.growth_range;
                                // As with the other general metrics, growth_range contributes its
                                // text without any minus signs.
                                if (growth_range.equals("-")) {
                                    map3.put("growth_range", "进店数比近两周均值低" + growth_range.replaceAll("-", ""));
                                }else {
                                    map3.put("growth_range", "进店数比近两周均值低" + growth_range.replaceAll("-", ""));
                                }
                                map3.put("score_deducted", result.get(0).detail.general_enter.score_deducted);
                                map3.put("error", "我要提升进店数");
                                list.add(map3);
                            }

                            // festival_sales_chain reuses the project name, label text and error
                            // text of general_sales. When both are present, the two rows share all
                            // three strings.
                            if (result.get(0).detail.festival_sales_chain != null) {
                                Map map4 = new HashMap();
                                map4.put("project", "销售额");
                                String growth_range = result.get(0).detail.festival_sales_chain.growth_range;
                                if (growth_range.equals("-")) {
                                    map4.put("growth_range", "销售额比近两周均值低" + growth_range.replaceAll("-", ""));
                                }else {
                                    map4.put("growth_range", "销售额比近两周均值低" + growth_range.replaceAll("-", ""));
                                }
                                map4.put("score_deducted", result.get(0).detail.festival_sales_chain.score_deducted);
                                map4.put("error", "我要提升销售额");
                                list.add(map4);
                            }

                            if (result.get(0).detail.weekend_sales != null) {
                                Map map5 = new HashMap();
                                map5.put("project", "周末销售额");
                                String growth_range = result.get(0).detail.weekend_sales.growth_range;
                                // From here on the row text is fixed for each metric. growth_range
                                // is read and compared but never appears in the row, so "-8%" and
                                // "5%" yield the same sentence.
                                if (growth_range.equals("-")) {
                                    map5.put("growth_range", "周末销售额低于工作日");
                                }else {
                                    map5.put("growth_range", "周末销售额低于工作日");
                                }
                                map5.put("score_deducted", result.get(0).detail.weekend_sales.score_deducted);
                                map5.put("error", "我要提升销售额");
                                list.add(map5);
                            }

                            if (result.get(0).detail.festival_sales != null) {
                                Map map6 = new HashMap();
                                map6.put("project", "节假日销售额");
                                String growth_range = result.get(0).detail.festival_sales.growth_range;
                                if (growth_range.equals("-")) {
                                    map6.put("growth_range", "节日销售额低于工作日");
                                }else {
                                    map6.put("growth_range", "节日销售额低于工作日");
                                }
                                map6.put("score_deducted", result.get(0).detail.festival_sales.score_deducted);
                                map6.put("error", "我要提升销售额");
                                list.add(map6);
                            }

                            // Each of the two inspect metrics carries its own error text, not
                            // shared with any other row.
                            if (result.get(0).detail.weekend_inspect != null) {
                                Map map7 = new HashMap();
                                map7.put("project", "周末销额客流");
                                String growth_range = result.get(0).detail.weekend_inspect.growth_range;
                                if (growth_range.equals("-")) {
                                    map7.put("growth_range", "周末增幅销额低于客流");
                                }else {
                                    map7.put("growth_range", "周末增幅销额低于客流");
                                }
                                map7.put("score_deducted", result.get(0).detail.weekend_inspect.score_deducted);
                                map7.put("error", "我要提升周末业绩");
                                list.add(map7);
                            }

                            if (result.get(0).detail.festival_inspect != null) {
                                Map map8 = new HashMap();
                                map8.put("project", "节假日销额客流");
                                String growth_range = result.get(0).detail.festival_inspect.growth_range;
                                if (growth_range.equals("-")) {
                                    map8.put("growth_range", "节日增幅销额低于客流");
                                }else {
                                    map8.put("growth_range", "节日增幅销额低于客流");
                                }
                                map8.put("score_deducted", result.get(0).detail.festival_inspect.score_deducted);
                                map8.put("error", "我要提升节假日业绩");
                                list.add(map8);
                            }

                            // weekend_enter and festival_enter close the list, and both share the
                            // entries error text with general_enter.
                            if (result.get(0).detail.weekend_enter != null) {
                                Map map9 = new HashMap();
                                map9.put("project", "周末进店数");
                                String growth_range = result.get(0).detail.weekend_enter.growth_range;
                                if (growth_range.equals("-")) {
                                    map9.put("growth_range", "周末进店数低于工作日");
                                }else {
                                    map9.put("growth_range", "周末进店数低于工作日");
                                }
                                map9.put("score_deducted", result.get(0).detail.weekend_enter.score_deducted);
                                map9.put("error", "我要提升进店数");
                                list.add(map9);
                            }

                            if (result.get(0).detail.festival_enter != null) {
                                Map map10 = new HashMap();
                                map10.put("project", "节假日进店数");
                                String growth_range = result.get(0).detail.festival_enter.growth_range;
                                if (growth_range.equals("-")) {
                                    map10.put("growth_range", "节日进店数低于工作日");
                                }else {
                                    map10.put("growth_range", "节日进店数低于工作日");
                                }
                                map10.put("score_deducted", result.get(0).detail.festival_enter.score_deducted);
                                map10.put("error", "我要提升进店数");
                                list.add(map10);
                            }
                            // Prints the first row's growth_range text to standard output when at
                            // least one row was built.
                            if (!list.isEmpty()) {
                                System.out.println(list.get(0).get("growth_range"));
                            }
                            // Called even when every metric was null, which hands the adapter an
                            // empty list.
                            detectionAdapter.setDetection(list);
                        }

                    }

                    @Override
                    public boolean handleErrorCode(CommonJsonResponse<String> result) {
                        boolean handled = false;
                        // Only ret 20000 is handled: msg is toasted and true is returned. Other
                        // codes return false.
                        if (result.ret == 20000) {
                            ToastUtil.showToast(result.msg);
                            handled = true;
                        }
                        return handled;
                    }
                });
    }
}
