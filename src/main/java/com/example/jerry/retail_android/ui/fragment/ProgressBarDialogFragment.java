/*
 * Non-cancelable loading dialog. newInstance keeps an optional message in the arguments.
 * onCreateView lays out a centred spinner, followed by the message only when it is non-empty.
 * dismiss acts only while the fragment is added.
 */
package com.example.jerry.retail_android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressBarDialogFragment extends DialogFragment {

    public static ProgressBarDialogFragment newInstance(String msg) {
        ProgressBarDialogFragment fragment = new ProgressBarDialogFragment();
        Bundle args = new Bundle();
        // The message sits in the arguments Bundle, which Android restores when the fragment is
        // recreated, so the text survives.
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the dialog, so only dismiss removes it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(getActivity()));
        String msg = getArguments() == null ? null : getArguments().getString("msg");
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = new TextView(getActivity());
            textView.setText(msg);
            textView.setPadding(20, 0, 0, 0);
            layout.addView(textView);
        }
        return layout;
    }

    @Override
    public void dismiss() {
        // While the fragment is not added, for example before it is shown, nothing happens.
        // Otherwise dismissAllowingStateLoss also works after the state has been saved.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
