/*
 * Builds a vertical layout with the caller's channel and account and three buttons, each starting
 * another MpayActivity flow from this activity.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the signed-in "channel" and "account" with three choices: bind, switch and help (the
 * caller's "help_url"). The result of the flow chosen is passed back as this flow's result.
 */
public class UserCenterHandler extends BaseHandler {
    /**
     * Created in onCreate before any addChoice call, since addChoice adds each button to it.
     */
    private LinearLayout layout;

    public UserCenterHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Intent intent = activity.getIntent();
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView account = new TextView(activity);
        // A missing extra prints as null, so with neither extra the text is "null: null".
        account.setText(intent.getStringExtra("channel") + ": " + intent.getStringExtra("account"));
        layout.addView(account);
        addChoice("Bind account", () -> MpayActivity.launchSelectBind(activity, new Intent()));
        addChoice("Switch account", () -> MpayActivity.launchSelectSwitch(activity, new Intent()));
        // help_url is read from this flow's intent and passed on as url; when it is absent, url is
        // null.
        addChoice("Help", () -> MpayActivity.launchHelpWebView(activity,
                new Intent().putExtra("url", intent.getStringExtra("help_url"))));
        activity.setContentView(layout);
    }

    private void addChoice(String text, Runnable launch) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(v -> launch.run());
        layout.addView(button);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code and any result code closes this flow with the same code and data, e.g.
        // RESULT_CANCELED with null data ends it RESULT_CANCELED with null data.
        finish(resultCode, data);
    }
}
