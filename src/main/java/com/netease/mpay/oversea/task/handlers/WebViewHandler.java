package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A full-screen page of the caller's "url"; back goes back in its history, then closes. With no
 * URL the flow ends at once with RESULT_CANCELED.
 */
public class WebViewHandler extends BaseHandler {
    protected WebView webView;

    public WebViewHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String url = activity.getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish(Activity.RESULT_CANCELED, null);
            return;
        }
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onNavigate(url);
            }
        });
        activity.setContentView(webView);
        webView.loadUrl(url);
    }

    /**
     * Called before the page goes to url; true when the handler took the navigation over.
     */
    protected boolean onNavigate(String url) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
    }
}
