package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * One flow of the SDK, run by the activity that hosts it, which hands it each callback. The plain
 * handler shows nothing and leaves back to the activity, which closes.
 */
public class BaseHandler {
    protected final Activity activity;

    public BaseHandler(Activity activity) {
        this.activity = activity;
        // The launcher stored the caller's orientation; the flow's screen takes it on.
        activity.setRequestedOrientation(activity.getIntent().getIntExtra("activity_orientation",
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * True when the handler used the press.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Ends the flow; the caller's onActivityResult gets the result code and data.
     */
    protected void finish(int resultCode, Intent data) {
        activity.setResult(resultCode, data);
        activity.finish();
    }
}
