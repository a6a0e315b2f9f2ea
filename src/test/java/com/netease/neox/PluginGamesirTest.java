/*
 * Robolectric tests that drive PluginGamesir's public calls and check what reaches the engine, the
 * fake Bluetooth adapter and MyWindowManager. Gamepads helpers fake scan hits, input devices and
 * events. engine() returns, in order, the native calls recorded since setUp. Scan results are
 * reported only after the main looper has idled past the scan time, so each scan here is followed
 * by an idle.
 */
package com.netease.neox;

import static com.xj.gamesir.sdk.Gamepads.engine;
import static com.xj.gamesir.sdk.Gamepads.found;
import static com.xj.gamesir.sdk.Gamepads.key;
import static com.xj.gamesir.sdk.Gamepads.motion;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.Gamepads;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PluginGamesirTest {
    private static final String PAD1 = "00:11:22:33:44:01";
    private static final String PAD2 = "00:11:22:33:44:02";

    private BluetoothAdapter adapter;
    private PluginGamesir plugin;

    @Before
    public void setUp() {
        // The adapter returned by reset is the one that the GATT checks below query.
        adapter = Gamepads.reset();
        plugin = new PluginGamesir();
        plugin.onCreate(Robolectric.setupActivity(Activity.class), null);
    }

    /**
     * Takes MAC and name pairs. Each gets signal strength -40 - i, so three pairs report -40, -42
     * and -44. It then idles for the full scan time so the report is sent.
     */
    private void scanFinds(String... macsAndNames) {
        for (int i = 0; i < macsAndNames.length; i += 2) {
            found(macsAndNames[i], macsAndNames[i + 1], -40 - i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(InputInterceptor.scanTime));
    }

    /**
     * Returns the first GATT link opened to that device, and throws if none was opened.
     */
    private BluetoothGatt gattOf(String mac) {
        return shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().get(0);
    }

    @Test
    public void bluetoothStateIsTheAdapters() {
        assertTrue(plugin.IsBluetoothOn());
        adapter.disable();
        assertFalse(plugin.IsBluetoothOn());
    }

    @Test
    public void scanReportsOnlyGamepadsOnceItsTimeIsUp() {
        // With 2.9 seconds set, nothing is reported at 1999 ms and the report comes at 2000 ms, so
        // the fraction plays no part.
        plugin.SetScanTime(2.9f);
        InputInterceptor.setAutoConnect(true);
        plugin.StartScan();
        found(PAD1, "Gamesir-G4s", -40);
        // This name does not mark a gamepad, so it is left out of the report. Both capitalizations
        // of the two pads' names are kept.
        found("00:11:22:33:44:09", "Headphones", -50);
        found(PAD2, "GameSir-X2", -61);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(Collections.emptyList(), engine());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The report is four parallel lists in discovery order: names, MACs, signal strengths, and
        // a last list that reads 0 for each unconnected pad.
        assertEquals(Arrays.asList("nativeOnDiscoverGamePad([Gamesir-G4s, GameSir-X2], [" + PAD1 + ", " + PAD2
                + "], [-40, -61], [0, 0])"), engine());
        // StartScan turned auto-connect off: nothing was connected.
        assertTrue(shadowOf(adapter.getRemoteDevice(PAD1)).getBluetoothGatts().isEmpty());

        plugin.StartScan();
        scanFinds();
        // An empty scan still reports four empty lists. engine() keeps the first scan's call, so
        // this one sits at index 1.
        assertEquals("nativeOnDiscoverGamePad([], [], [], [])", engine().get(1));
    }

    @Test
    public void connectByMacCarriesCommandsToTheGamepad() {
        plugin.StartScan();
        scanFinds(PAD1, "Gamesir-G4s", PAD2, "Gamesir-X2");
        // A MAC that the scan never found opens no link, and PAD1 is not connected in its place.
        plugin.ConnectWithUUID("00:11:22:33:44:99");
        assertTrue(shadowOf(adapter.getRemoteDevice(PAD1)).getBluetoothGatts().isEmpty());

        plugin.ConnectWithUUID(PAD2);
        BluetoothGatt gatt = gattOf(PAD2);
        // The fake GATT offers the command service that the writes below go to.
        shadowOf(gatt).addDiscoverableService(Gamepads.commandService());
        plugin.Vibrate(1, 1, 1);
        assertNull("dropped before the link is up", shadowOf(gatt).getLatestWrittenBytes());
        shadowOf(adapter.getRemoteDevice(PAD2)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED);
        assertTrue(MyWindowManager.isBLEConnnected);
        assertEquals("Gamesir-X2", MyWindowManager.conn_dev_name);

        plugin.Vibrate(200, 100, 500);
        // The bytes are command 1, then 200 and 100, then 500 split high byte first (500 = 1 * 256
        // + 244). Values over 127 need the byte cast.
        assertArrayEquals(new byte[]{1, (byte) 200, 100, 1, (byte) 244}, shadowOf(gatt).getLatestWrittenBytes());
        plugin.SetLEDEnabled(true);
        // The LED command is 2 followed by its on flag; the next write is G5 mode command 3
        // followed by the mode.
        assertArrayEquals(new byte[]{2, 1, 1}, shadowOf(gatt).getLatestWrittenBytes());
        plugin.SetG5Mode(2);
        assertArrayEquals(new byte[]{3, 2}, shadowOf(gatt).getLatestWrittenBytes());

        plugin.StartScan();
        scanFinds(PAD2, "Gamesir-X2");
        // Rescanning while PAD2 is linked marks it with 1 in the last list.
        assertTrue(engine().get(1).endsWith("[1])"));
    }

    @Test
    public void scanAndConnectConnectsTheFirstGamepadFound() {
        // The non-gamepad is found first and skipped. Only the first gamepad, PAD1, gets a link.
        plugin.ScanAndConnect();
        scanFinds("00:11:22:33:44:09", "Headphones", PAD1, "Gamesir-G4s", PAD2, "Gamesir-X2");
        assertEquals(1, shadowOf(adapter.getRemoteDevice(PAD1)).getBluetoothGatts().size());
        assertTrue(shadowOf(adapter.getRemoteDevice(PAD2)).getBluetoothGatts().isEmpty());
    }

    @Test
    public void gamepadInputReachesTheEngineAndOtherInputDoesNot() {
        Gamepads.inputDevice("Gamesir-G4s");
        KeyEvent a = key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        assertFalse("nothing is consumed before a scan", plugin.dispatchKeyEvent(a));
        // Input is consumed only after StartScan. With mode 1 set, the expected calls show B, but
        // not A, also yielding a composite event after its button event.
        plugin.SetG5Mode(1);
        plugin.StartScan();

        assertTrue(plugin.dispatchKeyEvent(a));
        assertTrue(plugin.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B)));
        assertTrue(plugin.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B)));
        assertTrue(plugin.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
        // A keyboard key and a touchscreen event are not consumed and send nothing to the engine.
        assertFalse(plugin.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(plugin.dispatchGenericMotionEvent(motion(InputDevice.SOURCE_JOYSTICK, MotionEvent.ACTION_MOVE)));
        assertFalse(plugin.dispatchGenericMotionEvent(motion(InputDevice.SOURCE_TOUCHSCREEN, MotionEvent.ACTION_DOWN)));

        // 96 and 97 are the platform's KEYCODE_BUTTON_A and KEYCODE_BUTTON_B. Presses carry 1.0
        // and releases 0.0, and the one joystick move becomes four axis calls.
        assertEquals(Arrays.asList(
                "nativeOnGamesirButtonEvent(96, true, 1.0)",
                "nativeOnGamesirButtonEvent(97, true, 1.0)",
                "nativeOnGamesirCompositeButtonEvent(97, true, 1.0)",
                "nativeOnGamesirButtonEvent(97, false, 0.0)",
                "nativeOnGamesirCompositeButtonEvent(97, false, 0.0)",
                "nativeOnGamesirButtonEvent(96, false, 0.0)",
                "nativeOnGamesirAxisEvent(65536, 0.5)",
                "nativeOnGamesirAxisEvent(131072, -0.25)",
                "nativeOnGamesirAxisEvent(524288, 1.0)",
                "nativeOnGamesirAxisEvent(1048576, -1.0)"), engine());
    }
}
