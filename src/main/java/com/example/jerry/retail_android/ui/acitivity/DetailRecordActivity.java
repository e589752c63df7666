/*
 * Shows the latest appraisal of one store for a given date. onCreate reads the store id, shop name
 * and date from the launching Intent, sets up the list adapter, starts the appraisal request and
 * then wires the image click handlers. The network callback keeps the whole response in a field
 * and fills up to three thumbnails, the remark, the shop name and the adapter. The click handlers
 * later read image URLs from that stored response by index, so a thumbnail tap depends on the
 * response having arrived and on its list holding that index. Tapping the enlarged image hides it
 * again.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.AppraisalResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.ui.adapter.DetailRecordAdapter;

public class DetailRecordActivity extends BaseActivity {
    ImageView firstImageView;
    ImageView secondImageView;
    ImageView thirdImageView;
    RecyclerView recyclerView;
    ImageView bigImageView;
    TextView shopNameTextView;
    TextView remarkText;
    DetailRecordAdapter detailRecordAdapter;
    /**
     * Set by the success callback before the content check, so it is stored even when there is no
     * appraisal to show. The thumbnail click handlers read their image URLs from here.
     */
    AppraisalResponse appraisalResponse;
    String date;
    /**
     * Boxed from the "store_id" extra, which yields 0 when the Intent has no such extra.
     */
    Integer store_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailrecord);
        firstImageView = (ImageView) findViewById(R.id.firstImageView);
        secondImageView = (ImageView) findViewById(R.id.secondImageView);
        thirdImageView = (ImageView) findViewById(R.id.thirdImageView);
        remarkText = (TextView) findViewById(R.id.remakText);
        bigImageView = (ImageView) findViewById(R.id.bigImageView);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        shopNameTextView = (TextView) findViewById(R.id.shopNameText);
        store_id = getIntent().getIntExtra("store_id", 0);
        // Provisional title from the launcher. A successful response with content replaces it with
        // the store name from the server.
        shopNameTextView.setText(getIntent().getStringExtra("shop_name"));
        date = getIntent().getStringExtra("date");
        detailRecordAdapter = new DetailRecordAdapter();
        // A one-column vertical staggered grid, so the adapter's rows stack as a plain list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(detailRecordAdapter);
        // This only starts the request. The views are filled later, in the callback.
        getDetailRecordData();
        setClick();
    }

    //设置图片的点击事件监听
    protected void setClick() {

        // Each thumbnail opens the full-size overlay with the image at the same index (0, 1 or 2)
        // of the stored response. It acts only while the thumbnail has a drawable.
        firstImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstImageView.getDrawable() != null) {
                    bigImageView.setVisibility(View.VISIBLE);
                    Glide.with(DetailRecordActivity.this).load(appraisalResponse.last_inspect.evaluation.image.get(0)).into(bigImageView);
                }

            }
        });
        secondImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondImageView.getDrawable() != null) {
                    bigImageView.setVisibility(View.VISIBLE);
                    Glide.with(DetailRecordActivity.this).load(appraisalResponse.last_inspect.evaluation.image.get(1)).into(bigImageView);
                }
            }
        });
        thirdImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (thirdImageView.getDrawable() != null) {
                    bigImageView.setVisibility(View.VISIBLE);
                    Glide.with(DetailRecordActivity.this).load(appraisalResponse.last_inspect.evaluation.image.get(2)).into(bigImageView);
                }
            }
        });
        // Tapping the overlay removes it from layout with GONE, which uncovers the thumbnails
        // again.
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bigImageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the access token from UserPersistence together with the date and store id. Results
     * come back through the callback below.
     */
    private void getDetailRecordData() {
        AppApiClient.requestAppraisal(UserPersistence.getUserPersistence().getAccessToken(), date,store_id,
                new AppApiClient.AppApiCallback<AppraisalResponse>() {
                    @Override
                    public void onSuccess(AppraisalResponse result) {
                        appraisalResponse = result;
                        // A null evaluation content means there is nothing to show. A toast is
                        // raised, and the thumbnails, remark, title and adapter are all left
                        // untouched.
                        if (result.last_inspect.evaluation.content == null) {
                            ToastUtil.showToast("该门店暂无考评");
                        } else {
                            // Fills as many thumbnails as there are images, in order. A list of 0
                            // images, or more than 3, matches no case and leaves every thumbnail
                            // empty. For example, 2 images load into the first and second views,
                            // and the third stays blank.
                            switch (result.last_inspect.evaluation.image.size()) {
                                case 1:
                                    Glide.with(DetailRecordActivity.this).load(result.last_inspect.evaluation.image.get(0)).into(firstImageView);
                                    break;
                                case 2:
                                    Glide.with(DetailRecordActivity.this).load(result.last_inspect.evaluation.image.get(0)).into(firstImageView);
                                    Glide.with(DetailRecordActivity.this).load(result.last_inspect.evaluation.image.get(1)).into(secondImageView);
                                    break;
                                case 3:
                                    Glide.with(DetailRecordActivity.this).load(result.last_inspect.evaluation.image.get(0)).into(firstImageView);
                                    Glide.with(DetailRecordActivity.this).load(result.last_inspect.evaluation.image.get(1)).into(secondImageView);
                                    Glide.with(DetailRecordActivity.this).load(result.last_inspect.evaluation.image.get(2)).into(thirdImageView);
                                    break;
                            }
                            // An empty remark leaves whatever text the remark view already shows.
                            if (!result.last_inspect.remark.equals("")) {
                                remarkText.setText(result.last_inspect.remark);
                            }
                            shopNameTextView.setText(result.last_inspect.store_name);
                            detailRecordAdapter.setDetailData(result);
                        }

                    }

                    @Override
                    public boolean handleErrorCode(CommonJsonResponse<String> result) {
                        boolean handled = false;
                        // Only ret 20000 is handled here: the server's msg is toasted and true is
                        // returned. Every other code returns false.
                        if (result.ret == 20000) {
                            ToastUtil.showToast(result.msg);
                            handled = true;
                        }
                        return handled;
                    }
                });

    }

}
