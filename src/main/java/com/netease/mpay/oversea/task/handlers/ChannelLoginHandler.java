package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * A sign-in through an outside service, reached only by ACTION_SIGN_IN with the "channel" extra,
 * so that any provider's sign-in can answer. It returns the "account"; the flow ends with RESULT_OK
 * and the channel and account, or RESULT_CANCELED.
 */
public class ChannelLoginHandler extends BaseHandler {
    public static final String ACTION_SIGN_IN = "com.netease.mpay.oversea.action.SIGN_IN";
    private static final int REQUEST_SIGN_IN = 100;

    private final String channel;

    protected ChannelLoginHandler(Activity activity, String channel) {
        super(activity);
        this.channel = channel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN).putExtra("channel", channel), REQUEST_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        String account = data == null ? null : data.getStringExtra("account");
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(account)) {
            finish(Activity.RESULT_OK, new Intent().putExtra("channel", channel).putExtra("account", account));
        } else {
            finish(Activity.RESULT_CANCELED, null);
        }
    }
}
