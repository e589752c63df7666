/*
 * Base for the app's screens. Each instance listens on RxBus from onCreate to onDestroy and
 * finishes itself when an AuthEvent arrives. It shows at most one progress dialog fragment at a
 * time, and it offers helpers for a picked image's file path and the status bar height.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.example.jerry.retail_android.AuthEvent;
import com.example.jerry.retail_android.RxBus;
import com.example.jerry.retail_android.ui.fragment.ProgressBarDialogFragment;

public class BaseActivity extends AppCompatActivity {
    /**
     * The current progress dialog, or null when none is shown; subclasses hand it to request
     * callbacks.
     */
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
        // Unregistering here stops the bus from holding and finishing a destroyed screen.
        RxBus.getInstance().unregister(mAuthListener);
        super.onDestroy();
    }

    public void showProgressBar(String msg) {
        // Any earlier dialog is dismissed first, so repeated calls never stack dialogs.
        hideProgressBar();
        mProgressDialog = ProgressBarDialogFragment.newInstance(msg);
        // commitAllowingStateLoss lets the dialog be added even after the activity state is saved,
        // where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .add(mProgressDialog, "progress")
                .commitAllowingStateLoss();
    }

    public void hideProgressBar() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so that a second hide does nothing.
            mProgressDialog = null;
        }
    }

    /**
     * The file path of a picked image, read from the MediaStore DATA column; null when the pick
     * gives none (no cursor, no row or no such column).
     */
    protected String picturePath(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String picturePath = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
            // The cursor is closed whenever one came back, whether or not a path was read.
            cursor.close();
        }
        return picturePath;
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform dimension is not found.
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
