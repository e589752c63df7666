package com.example.jerry.retail_android.ui.acitivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.jerry.retail_android.AuthEvent;
import com.example.jerry.retail_android.RxBus;
import com.example.jerry.retail_android.ui.fragment.ProgressBarDialogFragment;

public class BaseActivity extends AppCompatActivity {
    protected ProgressBarDialogFragment mProgressDialog;

    // 登出或认证失败时关闭已登录的页面
    private final RxBus.Listener mAuthListener = new RxBus.Listener() {
        @Override
        public void onEvent(Object event) {
            if (event instanceof AuthEvent) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.getInstance().register(mAuthListener);
    }

    @Override
    protected void onDestroy() {
        RxBus.getInstance().unregister(mAuthListener);
        super.onDestroy();
    }

    public void showProgressBar(String msg) {
        hideProgressBar();
        mProgressDialog = ProgressBarDialogFragment.newInstance(msg);
        getSupportFragmentManager().beginTransaction()
                .add(mProgressDialog, "progress")
                .commitAllowingStateLoss();
    }

    public void hideProgressBar() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
