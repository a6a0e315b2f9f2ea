/*
 * Launches and hosts the SDK's full-screen screens. Each static launch method tags the caller's
 * intent with a numeric launch_type, points it at one of three activities and starts it for a
 * result. When this activity is created, createHandler turns that launch_type into a BaseHandler
 * subclass. From then on, the lifecycle callbacks from start to destroy, back presses, permission
 * results and activity results are all forwarded to that one handler. Every callback except
 * onDestroy uses the handler without a null check, so each relies on onCreate having built it. The
 * app language from GameConfig is reapplied on create, on configuration change and on restart.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.netease.mpay.oversea.config.GameConfig;
import com.netease.mpay.oversea.payment.PaymentWebHandler;
import com.netease.mpay.oversea.tools.Utils;

public class MpayActivity extends FragmentActivity {
    private static final String TAG = MpayActivity.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the recreation marker that restoreState
     * reads back.
     */
    private static final String CONST_RESTORE = "consts0";

    /**
     * True only when the activity was rebuilt from a Bundle carrying the marker; onCreate combines
     * it with GameConfig.initialized to decide whether to close at once.
     */
    private boolean stateRestored = false;

    private BaseHandler handler;

    /**
     * Every launch method funnels through here. The caller's requested orientation travels in the
     * activity_orientation extra, and the result returns to the caller's onActivityResult under
     * requestCode.
     */
    protected static void startForResult(Activity context, final Intent intent, final int requestCode) {
        intent.putExtra("activity_orientation", context.getRequestedOrientation());
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * A null Bundle, as on a fresh start, leaves stateRestored unchanged; a Bundle without the key
     * yields false.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            stateRestored = savedInstanceState.getBoolean(CONST_RESTORE);
        }
    }

    /**
     * The intent is not consulted, so every error dialog gets the same handler built on this
     * activity.
     */
    private ErrorDialogHandler createErrorHandler(final Intent intent) {
        return new ErrorDialogHandler(this);
    }

    /**
     * The request code here matches the launch type, 19, as in every launcher except
     * launchErrorDialog, so results can be told apart by code.
     */
    public static void launchAmazonLogin(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 19);
        intent.setClass(context, MpayActivity.class);
        startForResult(context, intent, 19);
    }

    /**
     * Targets MpayInterimActivity rather than this class: that activity's createHandler maps 14 to
     * DmmLoginHandler, while the switch below has no case for 14.
     */
    public static void launchDmmLogin(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 14);
        intent.setClass(context, MpayInterimActivity.class);
        startForResult(context, intent, 14);
    }

    /**
     * Unlike the other launchers, this one lets the caller choose the request code instead of
     * reusing launch type 4.
     */
    public static void launchErrorDialog(Activity context, final Intent intent, final int reqCode) {
        intent.putExtra("launch_type", 4);
        intent.setClass(context, MpayActivity.class);
        startForResult(context, intent, reqCode);
    }

    public static void launchFacebookLogin(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 10);
        intent.setClass(context, MpayActivity.class);
        startForResult(context, intent, 10);
    }

    public static void launchGoogleLogin(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 11);
        intent.setClass(context, MpayActivity.class);
        startForResult(context, intent, 11);
    }

    public static void launchGuestLogin(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 12);
        intent.setClass(context, MpayActivity.class);
        startForResult(context, intent, 12);
    }

    /**
     * Types 7, 8, 9, 15, 16, 17, 18 and 23 start MpayUserCenterActivity. Every other launcher here
     * except launchDmmLogin starts MpayActivity itself.
     */
    public static void launchHelpWebView(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 17);
        intent.setClass(context, MpayUserCenterActivity.class);
        startForResult(context, intent, 17);
    }

    public static void launchInheritLogin(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 16);
        intent.setClass(context, MpayUserCenterActivity.class);
        startForResult(context, intent, 16);
    }

    public static void launchLineGameLogin(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 22);
        intent.setClass(context, MpayActivity.class);
        startForResult(context, intent, 22);
    }

    public static void launchLineLogin(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 21);
        intent.setClass(context, MpayActivity.class);
        startForResult(context, intent, 21);
    }

    public static void launchPaymentWeb(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 23);
        intent.setClass(context, MpayUserCenterActivity.class);
        startForResult(context, intent, 23);
    }

    public static void launchPermission(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 20);
        intent.setClass(context, MpayActivity.class);
        startForResult(context, intent, 20);
    }

    public static void launchSelectBind(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 8);
        intent.setClass(context, MpayUserCenterActivity.class);
        startForResult(context, intent, 8);
    }

    public static void launchSelectSwitch(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 9);
        intent.setClass(context, MpayUserCenterActivity.class);
        startForResult(context, intent, 9);
    }

    public static void launchSteamLogin(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 18);
        intent.setClass(context, MpayUserCenterActivity.class);
        startForResult(context, intent, 18);
    }

    public static void launchTwitterLogin(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 13);
        intent.setClass(context, MpayActivity.class);
        startForResult(context, intent, 13);
    }

    public static void launchUserCenter(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 7);
        intent.setClass(context, MpayUserCenterActivity.class);
        startForResult(context, intent, 7);
    }

    public static void launchWebView(Activity context, final Intent intent) {
        intent.putExtra("launch_type", 15);
        intent.setClass(context, MpayUserCenterActivity.class);
        startForResult(context, intent, 15);
    }

    /**
     * Reads launch_type with -1 as the fallback, so an intent without it, or with a code no case
     * lists, gets a plain BaseHandler. For example, launchTwitterLogin stores 13, which selects
     * TwitterLoginHandler. Codes 15 and 17 both yield WebViewHandler. Each handler receives this
     * activity, and the method is protected so a subclass can supply its own mapping.
     */
    protected BaseHandler createHandler(@NonNull final Intent intent) {
        BaseHandler h;
        switch (intent.getIntExtra("launch_type", -1)) {
            case 4:
                h = createErrorHandler(intent);
                break;
            case 8:
                h = new SelectBindHandler(this);
                break;
            case 9:
                h = new SelectSwitchHandler(this);
                break;
            case 7:
                h = new UserCenterHandler(this);
                break;
            case 10:
                h = new FacebookLoginHandler(this);
                break;
            case 13:
                h = new TwitterLoginHandler(this);
                break;
            case 11:
                h = new GoogleLoginHandler(this);
                break;
            case 12:
                h = new GuestLoginHandler(this);
                break;
            case 17:
                h = new WebViewHandler(this);
                break;
            case 18:
                h = new SteamLoginHandler(this);
                break;
            case 20:
                h = new PermissionHandler(this);
                break;
            case 16:
                h = new InheritLoginHandler(this);
                break;
            case 19:
                h = new AmazonLoginHandler(this);
                break;
            case 21:
                h = new LineLoginHandler(this);
                break;
            case 22:
                h = new LineGameLoginHandler(this);
                break;
            case 23:
                h = new PaymentWebHandler(this);
                break;
            case 15:
                h = new WebViewHandler(this);
                break;
            default:
                h = new BaseHandler(this);
                break;
        }
        return h;
    }

    /**
     * Called from onCreate before any handler exists. Android requires window features to be
     * requested before content is set, so running this after handler.onCreate could throw if the
     * handler had already set a view.
     */
    protected void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Finishing sends any result set earlier back to the activity that started this one through
     * startForResult.
     */
    public void close() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this screen reach the handler after super has let
        // fragments see them.
        handler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The handler returns true when it has consumed the press; only otherwise does the default
        // back action finish the screen.
        if (!handler.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The language is reset before the handler reacts, so anything it reloads uses
        // GameConfig.language rather than the system locale.
        Utils.changeLanguage(this, GameConfig.language);
        handler.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        restoreState(savedInstanceState);

        // A Bundle with the marker while GameConfig is not initialized means the SDK's static
        // setup is gone, for example after the process was recreated. The screen then closes
        // instead of building a handler.
        if (stateRestored && !GameConfig.initialized) {
            finish();
            return;
        }

        Utils.changeLanguage(this, GameConfig.language);

        final Intent intent = getIntent();
        // Without a launch intent there is no launch_type to pick a handler from, so the screen
        // closes.
        if (intent == null) {
            finish();
            return;
        }

        setupWindow();

        this.handler = createHandler(intent);
        // The saved Bundle is passed through so the handler can restore its own state on
        // recreation.
        this.handler.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check is needed because onCreate can finish before a handler is built, and
        // onDestroy still follows.
        if (handler != null) {
            handler.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new launch. A fresh handler then replaces
        // the current one and starts with no saved state.
        setIntent(intent);
        if (intent != null) {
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

        // Builds a configuration that carries only the game language and routes it through
        // onConfigurationChanged, so the language and the handler are refreshed before
        // super.onRestart runs.
        final Configuration originConfig = new Configuration();
        // setLocale exists from API 17; this test sends API 18 and later to it, and older versions
        // to the public locale field.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            originConfig.setLocale(Utils.changeLocale(GameConfig.language));
        } else {
            originConfig.locale = Utils.changeLocale(GameConfig.language);
        }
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
