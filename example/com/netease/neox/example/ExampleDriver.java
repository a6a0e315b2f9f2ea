/*
 * Runs the example as one Robolectric test on the main looper. The host activity is set up and
 * Gamepads.found calls fall inside a scan whose delayed end is reached by idling the looper. A
 * simulated GATT connection lets two plug-in commands be written and printed as unsigned bytes.
 * Key and joystick events go through the host, and the Gamepads.engine() entries are printed. The
 * MpayActivity launch methods and Flows helpers then run two sign-ins and a payment page.
 */
package com.netease.neox.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.netease.mpay.oversea.Flows;
import com.netease.mpay.oversea.task.handlers.MpayActivity;
import com.netease.neox.PluginGamesir;
import com.xj.gamesir.sdk.Gamepads;
import com.xj.gamesir.sdk.InputInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Runs the example under Robolectric: the host activity starts, Robolectric's Bluetooth shadows play
 * two gamepads and a headset, the game calls the plug-in and launches two account flows, and what
 * the engine's stand-in received and what came back to the game are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleDriver {
    /**
     * One address is used for the discovery, for ConnectWithUUID and for the adapter lookup, so
     * all three refer to the same remote device.
     */
    private static final String PAD = "00:11:22:33:44:02";

    @Test
    public void run() throws Exception {
        BluetoothAdapter adapter = Gamepads.reset();
        Gamepads.inputDevice("Gamesir-X2");
        GameHostActivity host = Robolectric.setupActivity(GameHostActivity.class);
        PluginGamesir gamesir = host.gamesir;

        gamesir.SetScanTime(3.7f);
        gamesir.StartScan();
        // These come after StartScan and before the idle below, so they land while the scan is
        // running.
        Gamepads.found("00:11:22:33:44:01", "Gamesir-G4s", -48);
        Gamepads.found("00:11:22:33:44:03", "Headphones", -55);
        Gamepads.found(PAD, "Gamesir-X2", -63);
        // Idles for InputInterceptor.scanTime whole seconds, the same delay BluetoothInstance
        // posts its scan end with, so that end runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(InputInterceptor.scanTime));

        gamesir.ConnectWithUUID(PAD);
        BluetoothDevice pad = adapter.getRemoteDevice(PAD);
        // get(0) needs a GATT client already opened for this device; with none it throws.
        BluetoothGatt gatt = shadowOf(pad).getBluetoothGatts().get(0);
        // Added before the connection change: the connected callback starts service discovery, and
        // send writes only once the command service is found on the GATT.
        shadowOf(gatt).addDiscoverableService(Gamepads.commandService());
        shadowOf(pad).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        gamesir.Vibrate(200, 80, 300);
        System.out.println("gamepad <- Vibrate(200, 80, 300): " + bytes(shadowOf(gatt).getLatestWrittenBytes()));
        gamesir.SetLEDEnabled(true);
        System.out.println("gamepad <- SetLEDEnabled(true): " + bytes(shadowOf(gatt).getLatestWrittenBytes()));

        host.dispatchKeyEvent(Gamepads.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        host.dispatchKeyEvent(Gamepads.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        host.dispatchGenericMotionEvent(Gamepads.motion(InputDevice.SOURCE_JOYSTICK, MotionEvent.ACTION_MOVE));
        for (String call : Gamepads.engine()) {
            System.out.println("engine <- " + call);
        }

        MpayActivity.launchGuestLogin(host, new Intent());
        Flows.returnResult(Flows.launched(host), host);
        MpayActivity.launchGoogleLogin(host, new Intent());
        Flows.signIn(host, "player@example.com");

        // The payment page is a billing service; its stand-in here answers unpaid.
        MpayActivity.launchPaymentWeb(host, new Intent().putExtra("url", "https://pay.example/order/1")
                .putExtra("return_url", "https://game.example/paid"));
        Activity payment = Flows.launched(host);
        WebView page = (WebView) Flows.content(payment);
        // The URL starts with the return_url extra, the case in which PaymentWebHandler.onNavigate
        // finishes with RESULT_OK and this URL as url.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://game.example/paid?status=unpaid");
        Flows.returnResult(payment, host);
    }

    /**
     * Joins the bytes as unsigned decimals separated by single spaces; & 0xFF turns a byte such as
     * -56 back into 200.
     */
    private static String bytes(byte[] written) {
        StringBuilder text = new StringBuilder();
        for (byte b : written) {
            text.append(text.length() == 0 ? "" : " ").append(b & 0xFF);
        }
        return text.toString();
    }
}
