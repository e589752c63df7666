/*
 * Stand-in for umeng's WeChat sign-in callback activity (umeng's SDK is not served here). This is
 * NOT the real SDK: with no WeChat sign-in service behind it, the entry screen just closes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
