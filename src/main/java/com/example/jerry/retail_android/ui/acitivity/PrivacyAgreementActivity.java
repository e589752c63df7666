package com.example.jerry.retail_android.ui.acitivity;

/**
 * Shows the privacy policy on the agreement screen of UserAgreementActivity.
 */
public class PrivacyAgreementActivity extends UserAgreementActivity {

    @Override
    protected String getAgreementTitle() {
        // Read by UserAgreementActivity.onCreate; only the title changes, the layout stays the
        // same.
        return "隐私政策";
    }
}
