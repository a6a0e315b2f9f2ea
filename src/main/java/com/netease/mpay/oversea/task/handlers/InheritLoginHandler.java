package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

/**
 * Takes over an account by its transfer code, checked by the account server.
 */
public class InheritLoginHandler extends ChannelLoginHandler {
    public InheritLoginHandler(Activity activity) {
        super(activity, "inherit");
    }
}
