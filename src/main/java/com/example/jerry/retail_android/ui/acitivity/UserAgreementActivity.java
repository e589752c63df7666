/*
 * Agreement screen that sets its layout and shows the title given by getAgreementTitle.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.jerry.retail_android.R;

/**
 * Shows the user agreement; PrivacyAgreementActivity reuses this screen with its own title.
 */
public class UserAgreementActivity extends BaseActivity {
    TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(getAgreementTitle());
    }

    /**
     * Hook called from onCreate after setContentView; subclasses override it to show another title
     * on the same layout.
     */
    protected String getAgreementTitle() {
        return "用户协议";
    }
}
