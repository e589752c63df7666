/*
 * Declares an activity whose behavior comes entirely from WXCallbackActivity, with nothing added.
 */
package com.example.jerry.retail_android.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
