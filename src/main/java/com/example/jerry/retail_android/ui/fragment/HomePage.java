/*
 * Builds the home screen of store figures: a circular health score, a close rate and a month
 * completion rate, each with its regional rank and an arrow showing up, flat or down. Tiles and
 * buttons open other activities, and the ranking tiles pass a page index to the PK activity. Two
 * requests fill the screen. requestHomeData sets the figures and saves the store id and name in
 * UserPersistence. requestLatestArticle compares the first article id with the saved one and then
 * saves it. Both requests run when the view is built and again on each resume.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;
import com.example.jerry.retail_android.request.response.LatestArticleResponse;
import com.example.jerry.retail_android.request.response.StoreRankData;
import com.example.jerry.retail_android.tool.CircleProgress;
import com.example.jerry.retail_android.tool.WaveHelper;
import com.example.jerry.retail_android.ui.acitivity.AssistantActivity;
import com.example.jerry.retail_android.ui.acitivity.DataReportActivity;
import com.example.jerry.retail_android.ui.acitivity.DetectionActivity;
import com.example.jerry.retail_android.ui.acitivity.EditMonthTargetActivity;
import com.example.jerry.retail_android.ui.acitivity.MessageActivity;
import com.example.jerry.retail_android.ui.acitivity.ShopPKActivity;
import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePage extends BaseFragment
{
    TextView  healthTextView,closeDataTextView,closeRankTextView,monthRankTextView,monthDataTextView,healthRankTextView;
    Button showMessageBtn,editMonthButton;
    ImageButton doubtImageButton,assistantImageButton,dataReportImageButton,shopPKImageButton;
    LinearLayout healthLinear,closeLinear,monthComplipeLinear,monthTargetLinearLayout;

    ImageView healthRankImageView,closeRankImageView,monthRankImageView;

    private WaveHelper mWaveHelper;
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 0;
    /**
     * The only entry passed to the progress circle through setGradientColors.
     */
    private static final int[] COLORS = { Color.parseColor("#26FFFFFF")};

    DetectionActivity detectionActivity;

    CircleProgress mCircleProgress3;
    private WaveView waveView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters on the root of the XML layout are
        // not applied.
        View view= inflater.inflate(R.layout.fragment_homepage,null);

        mCircleProgress3 = (CircleProgress)view.findViewById(R.id.circle_progress_bar3);

        healthRankTextView= (TextView)view.findViewById(R.id.healthRank);          //门店健康值
        healthRankImageView= (ImageView)view.findViewById(R.id.healthRankImage);  //健康值对比箭头

        closeDataTextView= (TextView)view.findViewById(R.id.yesterdaycloseData);  //门店成交数值
        closeRankTextView= (TextView)view.findViewById(R.id.yesterdaycloseRank);  //门店成交排行
        closeRankImageView= (ImageView)view.findViewById(R.id.yesterdaycloseRankImageView);  //成交对比箭头

        monthDataTextView= (TextView)view.findViewById(R.id.monthcompeleData);          //门店达成数值
        monthRankTextView= (TextView)view.findViewById(R.id.monthcompeleRank);          //门店达成率排行
        monthRankImageView= (ImageView)view.findViewById(R.id.monthcompeleRankImageView);  //达成率对比箭头

        doubtImageButton= (ImageButton)view.findViewById(R.id.doubt);         //健康值介绍
        assistantImageButton= (ImageButton)view.findViewById(R.id.assistant); //小助手介绍
        dataReportImageButton= (ImageButton)view.findViewById(R.id.dataReport);  //今日播报
        shopPKImageButton=(ImageButton)view.findViewById(R.id.shopPK);     //地区PK排行
        editMonthButton= (Button)view.findViewById(R.id.editMonthBtn);      //编辑月目标
        monthTargetLinearLayout= (LinearLayout)view.findViewById(R.id.monthTagetData);  //月目标数据

        showMessageBtn= (Button)view.findViewById(R.id.showMessage);

        closeLinear=(LinearLayout)view.findViewById(R.id.closeLinear);
        // Looks up the same view id as monthTargetLinearLayout, so both fields hold one view: the
        // month target block that requestHomeData shows or hides is also the tile that opens the
        // PK page.
        monthComplipeLinear=(LinearLayout)view.findViewById(R.id.monthTagetData);
        healthLinear=(LinearLayout)view.findViewById(R.id.healthLinear);

        // The ranking tiles open ShopPKActivity with pageCount 2 for close rate, 0 for month
        // completion and 1 for health; the PK button further down also passes 0.
        closeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ShopPKActivity.class);
                intent.putExtra("pageCount",2);
                startActivity(intent);
            }
        });
        monthComplipeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ShopPKActivity.class);
                intent.putExtra("pageCount",0);
                startActivity(intent);
            }
        });
        healthLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),ShopPKActivity.class);
                intent.putExtra("pageCount",1);
                startActivity(intent);
            }
        });



        // The message, edit-target, assistant and data report buttons open their activities with
        // no extras.
        showMessageBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(getActivity(),MessageActivity.class);
                startActivity(intent);
            }
        });

        editMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(getActivity(),EditMonthTargetActivity.class);
                startActivity(intent);
            }
        });

        // The question icon and the health label both open the same health explanation dialog,
        // shown under the tag datePeriod.
        doubtImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthDialogFragment healthDialogFragment=new HealthDialogFragment();
                healthDialogFragment.show(getFragmentManager(), "datePeriod");
            }
        });

        healthTextView=(TextView)view.findViewById(R.id.textView2);
        healthTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HealthDialogFragment healthDialogFragment=new HealthDialogFragment();
                healthDialogFragment.show(getFragmentManager(), "datePeriod");
            }
        });


        mCircleProgress3.setGradientColors(COLORS);

        // The score sent to DetectionActivity is whatever the circle holds: the value from the
        // last successful requestHomeData, or what the view held before any data arrived.
        mCircleProgress3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(getActivity(),DetectionActivity.class);
                intent.putExtra("score",mCircleProgress3.getValue());
                startActivity(intent);
            }
        });

        assistantImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),AssistantActivity.class);
                startActivity(intent);
            }
        });

        dataReportImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),DataReportActivity.class);
                startActivity(intent);
            }
        });

        shopPKImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ShopPKActivity.class);
                intent.putExtra("pageCount",0);
                startActivity(intent);
            }
        });

        // Both callbacks receive the progress dialog from BaseFragment, and requestHomeData hides
        // the progress bar once its data arrives.
        requestHomeData();
        requestLatestArticle();
        return view;
    }

    public void requestLatestArticle()
    {
        // Sends the token and the fixed argument 1; on success it compares the id of the first
        // listed article with the id saved in UserPersistence, then saves that first id.
        AppApiClient.requestLatestArticle(UserPersistence.getUserPersistence().getAccessToken(), 1, new AppApiClient.AppApiCallback<LatestArticleResponse>(mProgressDialog)
        {
            @Override
            public void onSuccess(LatestArticleResponse result)
            {
                // A page left before the answer came has no resources to show it with.
                if (!isAdded())
                {
                    return;
                }
                // An empty list returns early and leaves the saved article id unchanged.
                if (result.datalist.size() == 0)
                {
                    return;
                } else {
                    if (result.datalist.get(0).id > UserPersistence.getUserPersistence().getArticleID()) {
                        assistantImageButton.setBackground(getResources().getDrawable(R.mipmap.home_btn_assistant));
                    } else {
                        assistantImageButton.setBackground(getResources().getDrawable(R.mipmap.home_btn_assistant));
                    }
                    // Saved after the comparison, so the next response is compared against this id
                    // rather than the one before it.
                    UserPersistence.getUserPersistence().setArticleID(result.datalist.get(0).id);
                }
            }
            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result)
            {
                boolean canHandleError = false;
                // Only ret 20000 is toasted and reported as handled; every other code returns
                // false and is left to the client's own handling.
                if (result.ret == 20000)
                {
                    ToastUtil.showToast(result.msg);
                    canHandleError = true;
                }
                return canHandleError;
            }
        });
    }

    public void requestHomeData()
    {
        // Sends the token as the access_token parameter; the response is a list of store rows, and
        // only the first row is read.
        HashMap<String,String> params=new HashMap<>();
        String token=UserPersistence.getUserPersistence().getAccessToken();
        params.put("access_token",token);
        AppApiClient.requestHomeData(params, new AppApiClient.AppApiCallback<ArrayList<StoreRankData>>(mProgressDialog) {
            @Override
            public void onSuccess(ArrayList<StoreRankData> result)
            {
                // A page left before the answer came has no resources to show it with.
                if (!isAdded())
                {
                    return;
                }
                // Comes after the attachment check, so a detached fragment leaves the progress bar
                // as it is.
                hideProgressBar();

                // An empty list only shows a toast; the figures, arrows and saved store keep their
                // earlier values.
                if (result.size() == 0)
                {
                    ToastUtil.showToast("首页无数据");
                }
                else
                {
                    // Each successful non-empty response overwrites the saved store id and name
                    // with those of its first row.
                    UserPersistence.getUserPersistence().setStoreId(result.get(0).store_id);
                    UserPersistence.getUserPersistence().setStoreName(result.get(0).store_name);

                    mCircleProgress3.setValue(result.get(0).score);
                    healthRankTextView.setText("门店健康值的地区排行 " +result.get(0).score_rank);

                    // Rounds half up to a whole percent: 67.5 + 0.5 = 68.0 casts to 68, and 67.4 +
                    // 0.5 = 67.9 casts to 67; the cast truncates toward zero, so negative rates do
                    // not round this way.
                    closeDataTextView.setText((int) (result.get(0).close_rate+0.5) +"%");
                    closeRankTextView.setText("排行第"+ result.get(0).close_rate_rank);

                    monthDataTextView.setText((int) (result.get(0).month_completion+0.5) +"%");
                    monthRankTextView.setText("排行第"+ result.get(0).month_completion_rank);

                    // A month_goal of 0 shows the edit button and hides the target block, and any
                    // other value does the reverse, so only one of the two is visible after a
                    // response.
                    if(result.get(0).month_goal==0)
                    {
                        editMonthButton.setVisibility(View.VISIBLE);
                        monthTargetLinearLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        editMonthButton.setVisibility(View.GONE);
                        monthTargetLinearLayout.setVisibility(View.VISIBLE);
                    }

                    // Each comparison maps -1 to the decline arrow, 0 to the flat icon and 1 to
                    // the rise arrow; any other value leaves the arrow from the layout or an
                    // earlier response unchanged.
                    switch (result.get(0).score_rank_cmp)
                    {
                        case -1:
                            healthRankImageView.setBackground(getResources().getDrawable(R.drawable.icon_decline));
                            break;
                        case 0:
                            healthRankImageView.setBackground(getResources().getDrawable(R.drawable.pk_icon_normal));
                            break;
                        case  1:
                            healthRankImageView.setBackground(getResources().getDrawable(R.drawable.icon_rise));
                            break;
                    }

                    // Same mapping, applied to the close rate comparison.
                    switch (result.get(0).close_rate_cmp)
                    {
                        case -1:
                            closeRankImageView.setBackground(getResources().getDrawable(R.drawable.icon_decline));
                            break;
                        case 0:
                            closeRankImageView.setBackground(getResources().getDrawable(R.drawable.pk_icon_normal));
                            break;
                        case  1:
                            closeRankImageView.setBackground(getResources().getDrawable(R.drawable.icon_rise));
                            break;
                    }

                    // Same mapping, applied to the month completion comparison.
                    switch (result.get(0).month_completion_cmp)
                    {
                        case -1:
                            monthRankImageView.setBackground(getResources().getDrawable(R.drawable.icon_decline));
                            break;
                        case 0:
                            monthRankImageView.setBackground(getResources().getDrawable(R.drawable.pk_icon_normal));
                            break;
                        case  1:
                            monthRankImageView.setBackground(getResources().getDrawable(R.drawable.icon_rise));
                            break;
                    }
                }
            }
            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result)
            {
                boolean canHandleError = false;
                // As in requestLatestArticle, only 20000 is toasted and reported as handled.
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
        super.onResume();
        // Refreshes both requests whenever the page returns, for example from
        // EditMonthTargetActivity; on first display these follow the calls in onCreateView, so
        // each request goes out twice.
        requestHomeData();
        requestLatestArticle();
    }
}
