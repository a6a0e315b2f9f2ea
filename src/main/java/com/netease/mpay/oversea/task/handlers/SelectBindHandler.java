/*
 * Shows a titled list dialog of channel strings; the index picked selects both the channel and its
 * launch type.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lists the outside sign-in channels to bind; a pick ends with RESULT_OK and its "channel" and
 * "launch_type", cancel with RESULT_CANCELED.
 */
public class SelectBindHandler extends BaseHandler {
    /**
     * Parallel to LAUNCH_TYPES: index i of one pairs with index i of the other, so both arrays
     * must keep the same length and order. E.g. which 3 returns the fourth channel with
     * launch_type 14.
     */
    private static final String[] CHANNELS = {"facebook", "google", "twitter", "dmm", "steam", "amazon", "line", "line_game"};
    private static final int[] LAUNCH_TYPES = {10, 11, 13, 14, 18, 19, 21, 22};

    private final String title;

    public SelectBindHandler(Activity activity) {
        this(activity, "Bind account");
    }

    /**
     * Lets a subclass reuse the list under its own title.
     */
    protected SelectBindHandler(Activity activity, String title) {
        super(activity);
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(CHANNELS, (dialog, which) -> finish(Activity.RESULT_OK,
                        new Intent().putExtra("channel", CHANNELS[which]).putExtra("launch_type", LAUNCH_TYPES[which])))
                .setOnCancelListener(dialog -> finish(Activity.RESULT_CANCELED, null))
                .show();
    }
}
