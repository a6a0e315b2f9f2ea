/*
 * Same channel sign-in as its base, with its own channel string.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

public class LineLoginHandler extends ChannelLoginHandler {
    public LineLoginHandler(Activity activity) {
        super(activity, "line");
    }
}
