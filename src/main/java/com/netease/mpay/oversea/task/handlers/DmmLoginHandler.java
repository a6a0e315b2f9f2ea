/*
 * A channel sign-in whose only behaviour is its fixed channel string.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

public class DmmLoginHandler extends ChannelLoginHandler {
    public DmmLoginHandler(Activity activity) {
        super(activity, "dmm");
    }
}
