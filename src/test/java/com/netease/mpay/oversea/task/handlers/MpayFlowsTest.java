package com.netease.mpay.oversea.task.handlers;

import static com.netease.mpay.oversea.Flows.content;
import static com.netease.mpay.oversea.Flows.launched;
import static com.netease.mpay.oversea.Flows.returnResult;
import static com.netease.mpay.oversea.Flows.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.oversea.config.GameConfig;
import com.netease.mpay.oversea.stub.SignInStandInActivity;
import com.netease.mpay.oversea.tools.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MpayFlowsTest {
    /** The game: it launches the flows and reads their results. */
    public static class Game extends Activity {
        /**
         * Filled in by onActivityResult. resultCode starts at -99, which is neither RESULT_OK (-1)
         * nor RESULT_CANCELED (0), so a result that was never delivered cannot pass for one.
         */
        int requestCode;
        int resultCode = -99;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private Game game;

    @Before
    public void setUp() {
        // Two tests change these static fields and they outlive a test, so they are put back here.
        GameConfig.language = null;
        GameConfig.initialized = true;
        game = Robolectric.setupActivity(Game.class);
    }

    @Test
    public void launchedFlowTakesTheCallersOrientationAndEndsWithItsResult() throws Exception {
        // The orientation is set on the caller before the launch, and the flow is expected to
        // request the same one.
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 42 is the request code that the flow's result must carry back to Game.
        MpayActivity.launchErrorDialog(game, new Intent().putExtra("error_message", "Network error"), 42);
        Activity flow = launched(game);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, flow.getRequestedOrientation());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Network error", shadowOf(dialog).getMessage().toString());
        // The positive button ends the flow with RESULT_OK. returnResult fails unless the flow is
        // already finishing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        returnResult(flow, game);
        assertEquals(42, game.requestCode);
        assertEquals(Activity.RESULT_OK, game.resultCode);

        // A flow started directly, without a launch helper, ends cancelled when back is pressed.
        game.startActivityForResult(new Intent(game, MpayActivity.class), 5);
        flow = launched(game);
        flow.onBackPressed();
        returnResult(flow, game);
        assertEquals(Activity.RESULT_CANCELED, game.resultCode);
    }

    @Test
    public void restoredWithoutConfigTheFlowClosesAndWithItRuns() {
        Bundle saved = new Bundle();
        // The saved bundle sends create() down the restore path. With GameConfig not initialized,
        // the flow finishes itself cancelled instead of running.
        saved.putBoolean("consts0", true);
        Intent guest = new Intent(game, MpayActivity.class).putExtra("launch_type", 12);
        GameConfig.initialized = false;
        // create(saved) alone is enough, because the result code is already set when onCreate
        // returns.
        Activity flow = Robolectric.buildActivity(MpayActivity.class, guest).create(saved).get();
        assertTrue(flow.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(flow).getResultCode());
        GameConfig.initialized = true;
        // The same intent and bundle now end with RESULT_OK, so the initialized flag alone decides
        // the outcome.
        flow = Robolectric.buildActivity(MpayActivity.class, guest).create(saved).get();
        assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
    }

    @Test
    public void resourcesKeepTheGamesLanguage() {
        // A language tag with a region maps to the matching Locale; here zh-TW gives
        // Locale.TAIWAN.
        assertEquals(Locale.TAIWAN, Utils.changeLocale("zh-TW"));
        GameConfig.language = "ja";
        ActivityController<MpayUserCenterActivity> controller = Robolectric.buildActivity(MpayUserCenterActivity.class,
                new Intent().putExtra("launch_type", 8)).setup();
        Activity flow = controller.get();
        assertEquals(Locale.JAPANESE, flow.getResources().getConfiguration().getLocales().get(0));
        // Switching to en and then applying a configuration change must not stick: the flow
        // returns to GameConfig.language.
        Utils.changeLanguage(flow, "en");
        controller.configurationChange(new Configuration(flow.getResources().getConfiguration()));
        assertEquals(Locale.JAPANESE, flow.getResources().getConfiguration().getLocales().get(0));
        // The same must hold across pause, stop and restart.
        Utils.changeLanguage(flow, "en");
        controller.pause().stop().restart();
        assertEquals(Locale.JAPANESE, flow.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void permissionFlowAsksOnlyForMissingOnesAndReportsEach() throws Exception {
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // CAMERA is granted beforehand, so only RECORD_AUDIO should be asked for.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MpayActivity.launchPermission(game, new Intent().putExtra("permissions", wanted));
        Activity flow = launched(game);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(flow).getLastRequestedPermission().requestedPermissions);
        // The test answers with request code 20, as if the system had replied. A single denial
        // makes the whole result RESULT_CANCELED.
        flow.onRequestPermissionsResult(20, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        returnResult(flow, game);
        assertEquals(Activity.RESULT_CANCELED, game.resultCode);
        // grant_results covers both wanted permissions in their original order, including the one
        // granted before the launch.
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED},
                game.data.getIntArrayExtra("grant_results"));

        // With no permissions extra, the flow ends at once with RESULT_OK.
        MpayActivity.launchPermission(game, new Intent());
        returnResult(launched(game), game);
        assertEquals(Activity.RESULT_OK, game.resultCode);
    }

    @Test
    public void webViewGoesBackThroughItsHistoryThenCloses() throws Exception {
        // Without a url, the web flow closes straight away, cancelled.
        MpayActivity.launchWebView(game, new Intent());
        returnResult(launched(game), game);
        assertEquals(Activity.RESULT_CANCELED, game.resultCode);

        MpayActivity.launchWebView(game, new Intent().putExtra("url", "https://help.example/faq"));
        Activity flow = launched(game);
        WebView page = (WebView) content(flow);
        assertEquals("https://help.example/faq", shadowOf(page).getLastLoadedUrl());
        // Two history entries let the first back press step back inside the page instead of
        // closing it.
        shadowOf(page).pushEntryToHistory("https://help.example/faq");
        shadowOf(page).pushEntryToHistory("https://help.example/faq/2");
        flow.onBackPressed();
        assertFalse(flow.isFinishing());
        flow.onBackPressed();
        returnResult(flow, game);
        assertEquals(Activity.RESULT_CANCELED, game.resultCode);
        assertTrue(shadowOf(page).wasOnResumeCalled());

        MpayActivity.launchWebView(game, new Intent().putExtra("url", "https://help.example/faq"));
        MpayActivity next = (MpayActivity) launched(game);
        // A new intent with launch_type 17 reloads the page of the activity already running
        // instead of starting another.
        next.onNewIntent(new Intent().putExtra("launch_type", 17).putExtra("url", "https://help.example/news"));
        assertEquals("https://help.example/news", shadowOf((WebView) content(next)).getLastLoadedUrl());
    }

    @Test
    public void paymentEndsWhenThePageReachesTheReturnUrl() throws Exception {
        MpayActivity.launchPaymentWeb(game, new Intent().putExtra("url", "https://pay.example/order/7")
                .putExtra("return_url", "https://game.example/paid"));
        Activity flow = launched(game);
        WebView page = (WebView) content(flow);
        // A URL outside the return address stays in the page (false). One that starts with
        // return_url is taken over (true) and ends the flow.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pay.example/card"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://game.example/paid?status=unpaid"));
        returnResult(flow, game);
        assertEquals(Activity.RESULT_OK, game.resultCode);
        // The flow returns RESULT_OK even with status=unpaid in the query. It hands over the full
        // URL without judging it.
        assertEquals("https://game.example/paid?status=unpaid", game.data.getStringExtra("url"));
    }

    @Test
    public void signInsReturnTheTypedAccountOfTheirChannel() throws Exception {
        MpayActivity.launchGoogleLogin(game, new Intent());
        signIn(game, "alice");
        // 11 is the request code the first helper launched with.
        assertEquals(11, game.requestCode);
        assertEquals("google", game.data.getStringExtra("channel"));
        assertEquals("alice", game.data.getStringExtra("account"));

        MpayActivity.launchDmmLogin(game, new Intent());
        signIn(game, "bob");
        assertEquals("dmm", game.data.getStringExtra("channel"));
        assertEquals("bob", game.data.getStringExtra("account"));
    }

    @Test
    public void emptyAccountIsRefusedAndCancelEndsTheFlow() throws Exception {
        MpayActivity.launchInheritLogin(game, new Intent());
        Activity flow = launched(game);
        SignInStandInActivity page = (SignInStandInActivity) launched(flow);
        assertEquals("inherit", page.getIntent().getStringExtra("channel"));
        // Clicking with an empty account keeps the page open and shows a prompt for that channel's
        // code.
        page.signIn.performClick();
        assertFalse(page.isFinishing());
        assertEquals("Enter your Transfer code first", page.message.getText().toString());
        // Back cancels the page, and the flow passes the cancel on to the game.
        page.onBackPressed();
        returnResult(page, flow);
        returnResult(flow, game);
        assertEquals(Activity.RESULT_CANCELED, game.resultCode);
    }

    @Test
    public void guestIdIsMadeOnceAndKept() throws Exception {
        MpayActivity.launchGuestLogin(game, new Intent());
        returnResult(launched(game), game);
        // The first guest account must come back unchanged on the second launch; it is 36
        // characters long.
        String first = game.data.getStringExtra("account");
        assertEquals("guest", game.data.getStringExtra("channel"));
        MpayActivity.launchGuestLogin(game, new Intent());
        returnResult(launched(game), game);
        assertEquals(first, game.data.getStringExtra("account"));
        assertEquals(36, first.length());
    }

    @Test
    public void userCenterPassesBackTheChosenFlowsResult() throws Exception {
        MpayActivity.launchUserCenter(game, new Intent().putExtra("channel", "guest").putExtra("account", "g-1"));
        Activity center = launched(game);
        LinearLayout layout = (LinearLayout) content(center);
        // The channel and account extras are joined as "guest: g-1" in the layout's first child.
        // The second child is the button that opens the bind list.
        assertEquals("guest: g-1", ((TextView) layout.getChildAt(0)).getText().toString());
        ((Button) layout.getChildAt(1)).performClick();
        Activity select = launched(center);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Bind account", shadowOf(dialog).getTitle().toString());
        // Picking item 1 in the bind list travels back through the center to the game as RESULT_OK
        // with launch_type 11.
        shadowOf(dialog).clickOnItem(1);
        returnResult(select, center);
        returnResult(center, game);
        assertEquals(Activity.RESULT_OK, game.resultCode);
        assertEquals(11, game.data.getIntExtra("launch_type", 0));

        MpayActivity.launchSelectSwitch(game, new Intent());
        select = launched(game);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Switch account", shadowOf(dialog).getTitle().toString());
        // Cancelling the switch dialog ends with RESULT_CANCELED and no data intent.
        dialog.cancel();
        returnResult(select, game);
        assertEquals(Activity.RESULT_CANCELED, game.resultCode);
        assertNull(game.data);
    }
}
