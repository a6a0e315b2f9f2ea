/*
 * A ChannelLoginHandler bound to one channel string; all its sign-in logic is inherited.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

public class GoogleLoginHandler extends ChannelLoginHandler {
    public GoogleLoginHandler(Activity activity) {
        super(activity, "google");
    }
}
