/*
 * Inherits the whole channel sign-in; the returned data carries this class's channel string.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;

public class LineGameLoginHandler extends ChannelLoginHandler {
    public LineGameLoginHandler(Activity activity) {
        super(activity, "line_game");
    }
}
