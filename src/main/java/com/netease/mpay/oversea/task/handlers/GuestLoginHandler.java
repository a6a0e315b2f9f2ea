package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * Signs in as this device's guest: its id is made once and kept, and the flow ends with
 * RESULT_OK, channel "guest" and that id as "account".
 */
public class GuestLoginHandler extends BaseHandler {
    public GuestLoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = activity.getSharedPreferences("mpay_oversea", Context.MODE_PRIVATE);
        String guestId = prefs.getString("guest_id", null);
        if (guestId == null) {
            guestId = UUID.randomUUID().toString();
            prefs.edit().putString("guest_id", guestId).apply();
        }
        finish(Activity.RESULT_OK, new Intent().putExtra("channel", "guest").putExtra("account", guestId));
    }
}
