/*
 * Runs ChannelLoginHandler's sign-in with channel "twitter"; success returns that channel and the
 * "account".
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

public class TwitterLoginHandler extends ChannelLoginHandler {
    public TwitterLoginHandler(Activity activity) {
        super(activity, "twitter");
    }
}
