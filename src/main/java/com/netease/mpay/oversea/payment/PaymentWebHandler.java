package com.netease.mpay.oversea.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.mpay.oversea.task.handlers.WebViewHandler;

/**
 * The payment page. When it goes to the caller's "return_url", the flow ends with RESULT_OK and
 * that URL, whose query carries the payment's status, as "url"; closed before, RESULT_CANCELED.
 */
public class PaymentWebHandler extends WebViewHandler {
    public PaymentWebHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean onNavigate(String url) {
        String returnUrl = activity.getIntent().getStringExtra("return_url");
        if (TextUtils.isEmpty(returnUrl) || !url.startsWith(returnUrl)) {
            return false;
        }
        finish(Activity.RESULT_OK, new Intent().putExtra("url", url));
        return true;
    }
}
