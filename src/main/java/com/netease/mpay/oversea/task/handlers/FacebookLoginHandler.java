/*
 * Reuses ChannelLoginHandler unchanged; the constructor only fixes which channel string is sent.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

public class FacebookLoginHandler extends ChannelLoginHandler {
    public FacebookLoginHandler(Activity activity) {
        super(activity, "facebook");
    }
}
