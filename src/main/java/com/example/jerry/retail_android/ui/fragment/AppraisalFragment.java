/*
 * Shows the latest appraisal for whichever store the patrol screen last chose. loadData stores the
 * store id and name and requests the overview if the view already exists; onCreateView requests it
 * if a store was stored first, so the request runs once the later of the two has happened. A reply
 * is dropped if another store was chosen meanwhile; otherwise it fills either the appraisal panel
 * or the no-message panel. The write button opens WriteAppraisalActivity for the stored store.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.AppraisalResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.ui.acitivity.WriteAppraisalActivity;
import com.example.jerry.retail_android.ui.adapter.DetailRecordAdapter;

/**
 * The patrol screen's "巡店考评" tab: the selected store's latest appraisal (score out of 20, date,
 * remark, pictures and the eight items) and the button that writes a new one.
 */
public class AppraisalFragment extends BaseFragment {
    TextView scoreText;
    TextView timeText;
    TextView remarkText;
    /**
     * Three fixed slots for the appraisal pictures.
     */
    ImageView[] imageViews = new ImageView[3];
    RecyclerView recyclerView;
    LinearLayout appraisalLayout;
    RelativeLayout nomessageRelative;
    Button writeAppraisalBtn;
    DetailRecordAdapter detailRecordAdapter;
    /**
     * Null until loadData runs; once it is non-null, onCreateView knows a request is due.
     */
    Integer storeId;
    String storeName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appraisal, null);
        scoreText = (TextView) view.findViewById(R.id.scoreText);
        timeText = (TextView) view.findViewById(R.id.timeText);
        remarkText = (TextView) view.findViewById(R.id.remakText);
        imageViews[0] = (ImageView) view.findViewById(R.id.firstImageView);
        imageViews[1] = (ImageView) view.findViewById(R.id.secondImageView);
        imageViews[2] = (ImageView) view.findViewById(R.id.thirdImageView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        appraisalLayout = (LinearLayout) view.findViewById(R.id.appraisalLayout);
        nomessageRelative = (RelativeLayout) view.findViewById(R.id.nomessage);
        writeAppraisalBtn = (Button) view.findViewById(R.id.writeAppraisalBtn);
        detailRecordAdapter = new DetailRecordAdapter();
        // A one-column vertical staggered grid lays the rows out as a plain list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(detailRecordAdapter);
        writeAppraisalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WriteAppraisalActivity.class);
                // Sends the store kept by loadData, so the new appraisal is written for the store
                // on screen.
                intent.putExtra("store_id", storeId);
                intent.putExtra("StoreName", storeName);
                startActivity(intent);
            }
        });
        // A store chosen before the view existed is shown now.
        if (storeId != null) {
            requestAppraisal();
        }
        return view;
    }

    /**
     * Keeps the store and, once the view exists, shows its latest appraisal. The patrol screen may
     * call this before the tab has built its view.
     */
    public void loadData(Integer storeId, String storeName) {
        this.storeId = storeId;
        this.storeName = storeName;
        // scoreText is set only in onCreateView, so it marks that the views exist; before then the
        // request waits for onCreateView.
        if (scoreText != null) {
            requestAppraisal();
        }
    }

    private void requestAppraisal() {
        // Captured per request so the callback can compare it with the store chosen when the reply
        // arrives. For example, loadData(5) then loadData(8) leaves storeId at 8, and a late reply
        // for 5 fails the check.
        final Integer askedStoreId = storeId;
        AppApiClient.requestAppraisalOverview(UserPersistence.getUserPersistence().getAccessToken(), storeId, new AppApiClient.AppApiCallback<AppraisalResponse>() {
            @Override
            public void onSuccess(AppraisalResponse result) {
                // An answer for a store asked for earlier is dropped: the tab shows the last store asked for.
                if (!askedStoreId.equals(storeId)) {
                    return;
                }
                // A missing last_inspect, evaluation or content all count as no appraisal and show
                // the no-message panel.
                if (result.last_inspect == null || result.last_inspect.evaluation == null
                        || result.last_inspect.evaluation.content == null) {
                    appraisalLayout.setVisibility(View.GONE);
                    nomessageRelative.setVisibility(View.VISIBLE);
                } else {
                    nomessageRelative.setVisibility(View.GONE);
                    appraisalLayout.setVisibility(View.VISIBLE);
                    // A score of 17 shows as "17/20".
                    scoreText.setText(result.last_inspect.inspect_score + "/20");
                    timeText.setText(result.last_inspect.datetime);
                    remarkText.setText(result.last_inspect.remark);
                    // One slot is filled per picture. Slots past the picture count, or all three
                    // when image is null, are cleared, so the previous store's pictures do not
                    // remain.
                    for (int i = 0; i < imageViews.length; i++) {
                        if (result.last_inspect.evaluation.image != null && i < result.last_inspect.evaluation.image.size()) {
                            Glide.with(AppraisalFragment.this).load(result.last_inspect.evaluation.image.get(i)).into(imageViews[i]);
                        } else {
                            Glide.clear(imageViews[i]);
                        }
                    }
                    // The adapter gets the whole response and builds the item rows from it.
                    detailRecordAdapter.setDetailData(result);
                }
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                boolean handled = false;
                // Only code 20000 is toasted and reported handled; any other code returns false to
                // AppApiCallback.
                if (result.ret == 20000) {
                    ToastUtil.showToast(result.msg);
                    handled = true;
                }
                return handled;
            }
        });
    }
}
