/*
 * Runs ChannelLoginHandler's sign-in with channel "steam", returning that channel and the account.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

public class SteamLoginHandler extends ChannelLoginHandler {
    public SteamLoginHandler(Activity activity) {
        super(activity, "steam");
    }
}
