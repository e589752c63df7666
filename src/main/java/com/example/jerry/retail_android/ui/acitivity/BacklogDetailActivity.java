/*
 * Reads the backlog id from the intent, wires the edit and delete buttons, and asks AppApiClient
 * for the detail on each resume. The success callback stores the response in backLogDetail, which
 * the edit button later copies into ReleaseBacklogActivity's extras, and fills the title, state,
 * deadline, assignee and up to three images. Delete sends the id and access token, shows a
 * progress dialog that is also given to the callback, and closes the screen on success. On both
 * requests, error codes above 0 are shown as toasts.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.ToastUtil;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.request.body.DeleteBacklogBody;
import com.example.jerry.retail_android.request.response.BackLogDetailResponse;
import com.example.jerry.retail_android.request.response.CommonJsonResponse;

/**
 * Detail of one backlog item, opened with the "backlog_id" extra. Supervisors can edit it in
 * ReleaseBacklogActivity or delete it.
 */
public class BacklogDetailActivity extends BaseActivity {
    /**
     * This is 0 when the intent carries no "backlog_id"; the same value is sent to the detail,
     * edit and delete requests.
     */
    int backlog_id;
    TextView titleTextView;
    TextView stateTextView;
    TextView contentTextView;
    TextView deadlineTextView;
    TextView createTimeTextView;
    TextView assignedTextView;
    ImageView[] imageViews;
    Button editButton;
    Button deleteButton;
    /**
     * The last loaded detail; it stays null until the first detail request succeeds.
     */
    BackLogDetailResponse backLogDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlogdetail);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        stateTextView = (TextView) findViewById(R.id.stateTextView);
        contentTextView = (TextView) findViewById(R.id.contentTextView);
        deadlineTextView = (TextView) findViewById(R.id.deadlineTextView);
        createTimeTextView = (TextView) findViewById(R.id.createTimeTextView);
        assignedTextView = (TextView) findViewById(R.id.assignedTextView);
        // There are three fixed image slots, which the load callback fills in order.
        imageViews = new ImageView[]{(ImageView) findViewById(R.id.firstImageView),
                (ImageView) findViewById(R.id.secondImageView), (ImageView) findViewById(R.id.thirdImageView)};
        editButton = (Button) findViewById(R.id.editButton);
        deleteButton = (Button) findViewById(R.id.deleteButton);
        backlog_id = getIntent().getIntExtra("backlog_id", 0);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ReleaseBacklogActivity reads the id as "backlogId" and calls length() on the
                // deadline, which the server sends as "" when there is none.
                Intent intent = new Intent(BacklogDetailActivity.this, ReleaseBacklogActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("backlogId", backlog_id);
                // The extras are copied from the last loaded detail, so edits start from what this
                // screen shows.
                intent.putExtra("title", backLogDetail.title);
                intent.putExtra("remark", backLogDetail.description.text);
                intent.putStringArrayListExtra("image", backLogDetail.description.image);
                intent.putExtra("username", backLogDetail.assigned_to.username);
                intent.putExtra("deadline", backLogDetail.deadline);
                startActivity(intent);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBacklog();
            }
        });
    }

    /**
     * Loads the detail on every resume, so changes saved in ReleaseBacklogActivity show here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getBacklogData();
    }

    //    获取待办详情接口
    private void getBacklogData() {
        AppApiClient.requestBacklogDetail(UserPersistence.getUserPersistence().getAccessToken(), backlog_id, new AppApiClient.AppApiCallback<BackLogDetailResponse>() {
            @Override
            public void onSuccess(BackLogDetailResponse result) {
                backLogDetail = result;
                titleTextView.setText(result.title);
                if (result.is_closed) {
                    stateTextView.setText("已完成");
                } else {
                    stateTextView.setText("未完成");
                }
                contentTextView.setText(result.description.text);
                // An empty deadline is shown as is. Otherwise only the first ten characters, the
                // yyyy-MM-dd date part, are kept and every "-" becomes "/", so yyyy-MM-dd...
                // becomes 截至yyyy/MM/dd.
                if (result.deadline.equals("")) {
                    deadlineTextView.setText(result.deadline);
                } else {
                    deadlineTextView.setText("截至" + result.deadline.substring(0, 10).replaceAll("-", "/"));
                }
                createTimeTextView.setText("创建时间：" + result.create_time);
                assignedTextView.setText("指派店长：" + result.assigned_to.username + "  " + result.assigned_to.store_name);
                // One slot is shown per image and the rest are hidden: with two images the third
                // slot is hidden, and images past the third are never shown. Hiding matters when a
                // reload follows an edit that removed pictures.
                for (int i = 0; i < imageViews.length; i++) {
                    if (i < result.description.image.size()) {
                        imageViews[i].setVisibility(View.VISIBLE);
                        Glide.with(BacklogDetailActivity.this).load(result.description.image.get(i)).into(imageViews[i]);
                    } else {
                        imageViews[i].setVisibility(View.GONE);
                    }
                }
                // Only supervisors hand out backlog items, so only they may edit or delete them.
                if (UserPersistence.getUserPersistence().getIs_store_manager() != 1) {
                    // Any stored value other than 1 shows the buttons, including the default 0
                    // when none was saved. The buttons are only made visible here, never hidden
                    // again.
                    editButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                // Only positive codes are toasted and reported handled; returning false leaves
                // other codes to AppApiCallback.
                if (result.ret > 0) {
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }

    //删除待办接口
    private void deleteBacklog() {
        DeleteBacklogBody body = new DeleteBacklogBody();
        body.access_token = UserPersistence.getUserPersistence().getAccessToken();
        body.backlog_id = backlog_id;
        // The dialog shows an empty message and is also handed to the callback below.
        showProgressBar("");
        AppApiClient.requestDeleteBacklog(body, new AppApiClient.AppApiCallback<Object>(mProgressDialog) {
            @Override
            public void onSuccess(Object result) {
                // The dialog is dismissed before finishing, because the deleted item has nothing
                // left to show.
                hideProgressBar();
                finish();
            }

            @Override
            public boolean handleErrorCode(CommonJsonResponse<String> result) {
                if (result.ret > 0) {
                    // On a handled error the dialog is hidden and the screen stays open.
                    hideProgressBar();
                    ToastUtil.showToast(result.msg);
                    return true;
                }
                return false;
            }
        });
    }
}
