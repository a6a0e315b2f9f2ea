/*
 * Signs in through ChannelLoginHandler, passing the fixed channel string set below.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

public class AmazonLoginHandler extends ChannelLoginHandler {
    public AmazonLoginHandler(Activity activity) {
        super(activity, "amazon");
    }
}
