/*
 * Shows a web report page inside a WebView. The address is AppApiClient.HOST_HIGHFIVE plus
 * getPagePath(), with the user's web token added, and a storeId parameter appended when the intent
 * carries a nonzero "store_id". onCreate sets up the WebView and attaches a chrome client that
 * feeds the progress bar. It also attaches a view client that shows and hides the bar and rewrites
 * in-app links, then loads the first URL. Report links that lack a token are reloaded with the
 * same token and storeId added.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.ui.util.UrlUtil;

public class ShopDataReportActivity extends BaseActivity {
    ProgressBar mProgressBar;
    WebView mWebView;
    Integer store_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayreport);

        // Declared final so the anonymous WebViewClient below can compare clicked URLs against it.
        final String webViewUrl = AppApiClient.HOST_HIGHFIVE + getPagePath();
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mWebView = (WebView) findViewById(R.id.webview);


        // 0 is the default when no store id was passed, and it means no storeId parameter is added
        // anywhere below.
        store_id = getIntent().getIntExtra("store_id",0);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置图片进行合理的缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Cookies are accepted in general; the third-party setting exists only from API 21, hence
        // the version check.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, which matches the progress bar's default
                // maximum.
                mProgressBar.setProgress(newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; true means this method has
                // already started a replacement load.
                boolean isHandle = false;
                if (url.contains("token=")) {//有token  不做处理 直接jump
                    super.shouldOverrideUrlLoading(view, url);
                } else {//没有token 则判定是app需要进行处理的跳转
                    // Only report links are rewritten. For example, webViewUrl plus "?type=1" gets
                    // a token and, for store 12, "&storeId=12". The new URL contains "token=", so
                    // when it comes back through this method it takes the first branch and is not
                    // rewritten again.
                    if (url.startsWith(webViewUrl)) {
                        String newUrl = UrlUtil.addParam(url, "token", UserPersistence.getUserPersistence().getWebToken());
                        newUrl = !store_id.equals(0) ? newUrl + "&storeId=" + store_id : newUrl;
                        view.loadUrl(newUrl);
                        isHandle = true;
                    } else {// 处理非app接口的跳转
                        super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return isHandle;
            }


        });

        // Builds the same URL shape the link rewriting produces: the token first, then "&storeId="
        // only for a nonzero store id.
        if (!store_id.equals(0)){
            mWebView.loadUrl(UrlUtil.addParam(webViewUrl, "token", UserPersistence.getUserPersistence().getWebToken())+"&storeId="+store_id);
        }else{
            mWebView.loadUrl(UrlUtil.addParam(webViewUrl, "token", UserPersistence.getUserPersistence().getWebToken()));
        }
    }

    /**
     * Path of the report page under HOST_HIGHFIVE; the other report screens override it.
     */
    protected String getPagePath() {
        return "home/data_report/store/synthesis/";
    }
}
