/*
 * Hosts the screen that MpayActivity.launchDmmLogin sends here: createHandler maps launch type 14
 * to DmmLoginHandler and anything else to a plain BaseHandler. It extends the plain Activity class
 * and sets up its full-screen, title-less window inline in onCreate. Lifecycle, back-press,
 * permission and result callbacks are forwarded to the handler that onCreate builds and
 * onNewIntent rebuilds. GameConfig.language is reapplied on create, on configuration change and on
 * restart.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.netease.mpay.oversea.config.GameConfig;
import com.netease.mpay.oversea.tools.Utils;

public class MpayInterimActivity extends Activity {
    /**
     * Key for the recreation marker written in onSaveInstanceState and read in restoreState.
     */
    private static final String CONST_RESTORE = "consts0";

    /**
     * Set from the recreation marker; when GameConfig is not initialized, it makes onCreate close
     * the screen.
     */
    private boolean stateRestored = false;

    private BaseHandler handler;

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            stateRestored = savedInstanceState.getBoolean(CONST_RESTORE);
        }
    }

    protected BaseHandler createHandler(@NonNull final Intent intent) {
        BaseHandler h;
        // A missing launch_type reads as -1, so like any code other than 14 it gets a BaseHandler.
        switch (intent.getIntExtra("launch_type", -1)) {
            case 14:
                h = new DmmLoginHandler(this);
                break;
            default:
                h = new BaseHandler(this);
                break;
        }
        return h;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!handler.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.changeLanguage(this, GameConfig.language);
        handler.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        restoreState(savedInstanceState);

        // Closes when the activity is rebuilt from saved state after GameConfig's static setup was
        // lost, instead of building a handler without it.
        if (stateRestored && !GameConfig.initialized) {
            finish();
            return;
        }

        Utils.changeLanguage(this, GameConfig.language);

        final Intent intent = getIntent();
        // A null launch intent leaves no launch_type to pick a handler from, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }

        // setup window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window flags are set first because features must be requested before the handler can
        // add any content.
        this.handler = createHandler(intent);
        this.handler.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate may finish before building a handler, and onDestroy still runs afterwards, so
        // the null check is needed here.
        if (handler != null) {
            handler.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            // The new intent replaces the handler, and the new one starts without a saved Bundle.
            this.handler = createHandler(intent);
            this.handler.onCreate(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {

        final Configuration originConfig = new Configuration();
        // API 18 and later use setLocale; older versions assign the locale field directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            originConfig.setLocale(Utils.changeLocale(GameConfig.language));
        } else {
            originConfig.locale = Utils.changeLocale(GameConfig.language);
        }
        // Applies the game language through the same path as a real configuration change before
        // super.onRestart.
        onConfigurationChanged(originConfig);

        super.onRestart();

        handler.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.onResume();
    }

    // Only marks that the activity is being recreated from saved state
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(CONST_RESTORE, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.onStop();
    }
}
