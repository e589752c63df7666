/*
 * Base class for the app's fragments, holding the shared progress dialog that subclasses hand to
 * requests and close through hideProgressBar.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    protected ProgressBarDialogFragment mProgressDialog;

    public void hideProgressBar() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
