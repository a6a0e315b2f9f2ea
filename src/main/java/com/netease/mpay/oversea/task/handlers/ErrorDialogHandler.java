/*
 * Shows an alert with the caller's error message and closes the flow with RESULT_OK once the alert
 * is gone.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Shows the caller's "error_message" with one button; closing the dialog ends with RESULT_OK.
 */
public class ErrorDialogHandler extends BaseHandler {
    public ErrorDialogHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The OK button has no listener of its own. Both it and a back press dismiss the dialog,
        // so the dismiss listener is the one place that ends the flow.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getIntent().getStringExtra("error_message"))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish(Activity.RESULT_OK, null))
                .show();
    }
}
