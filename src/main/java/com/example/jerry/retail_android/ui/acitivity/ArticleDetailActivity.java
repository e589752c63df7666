/*
 * Builds the article page address, turns on JavaScript and DOM storage in the WebView, and loads
 * the page with the stored web token and the article id. A WebChromeClient feeds load progress
 * into the bar and may supply the title; a WebViewClient shows the bar from page start to page
 * finish.
 */
package com.example.jerry.retail_android.ui.acitivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.jerry.retail_android.R;
import com.example.jerry.retail_android.presistence.UserPersistence;
import com.example.jerry.retail_android.request.api.AppApiClient;
import com.example.jerry.retail_android.ui.util.UrlUtil;

/**
 * Shows one article ("id") as the web host's article page in a WebView, like ShopDataReportActivity
 * shows its report page. The title is "articleTitle" when it was passed, else the page's own title.
 */
public class ArticleDetailActivity extends BaseActivity {
    ProgressBar mProgressBar;
    WebView mWebView;
    TextView titleTextView;
    String articleTitle;
    Integer id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articledetail);

        final String webViewUrl = AppApiClient.HOST_HIGHFIVE + "article/detail/";
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mWebView = (WebView) findViewById(R.id.webview);
        titleTextView = (TextView) findViewById(R.id.articleTitle);

        // A missing extra gives id 0, which is still sent as the id parameter.
        id = getIntent().getIntExtra("id", 0);
        // The search list passes no title; the page's own title is shown then.
        articleTitle = getIntent().getStringExtra("articleTitle");
        titleTextView.setText(articleTitle);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar takes WebView's 0-100 progress directly.
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only a null extra lets the page title through; an empty title that was passed is
                // non-null and stays shown.
                if (articleTitle == null) {
                    titleTextView.setText(title);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again on each page start, including links followed inside the WebView.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        // The id is appended to addParam's result as a raw "&id=" parameter, after the token
        // parameter.
        mWebView.loadUrl(UrlUtil.addParam(webViewUrl, "token", UserPersistence.getUserPersistence().getWebToken()) + "&id=" + id);
    }

}
