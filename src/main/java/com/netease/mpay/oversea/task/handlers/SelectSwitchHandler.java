package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

/**
 * The same choice as binding, to switch to another account.
 */
public class SelectSwitchHandler extends SelectBindHandler {
    public SelectSwitchHandler(Activity activity) {
        super(activity, "Switch account");
    }
}
