/*
 * Robolectric tests of the floating connect icon and the connection window that the SDK adds to
 * the activity's window manager. setUp resets static state through Gamepads, starts an activity
 * and builds an InputInterceptor whose listener is a dynamic proxy that records the state of each
 * StateEvent in order. Helpers list the floating windows by dropping the decor view from the
 * shadow window manager's views, open the big window by clicking the icon, fake the HID host
 * profile and click a cell through its label. The tests check texts, sizes and images, connecting
 * and disconnecting each Bluetooth mode, and the hide, key map and settings buttons.
 */
package com.xj.gamesir.sdk.floatwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import android.widget.TextView;

import com.xj.gamesir.sdk.Gamepads;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.StateEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The pixel sizes asserted below, such as 720, 300 and 120, hold at this density.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FloatWindowTest {
    private BluetoothAdapter adapter;
    private Activity activity;
    private InputInterceptor interceptor;
    /**
     * States reported to the listener, in arrival order; cellsConnectAndDisconnectEachMode
     * compares the whole sequence.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        // Reset comes before the interceptor is built, so it sees cleared static state and an
        // enabled adapter.
        adapter = Gamepads.reset();
        activity = Robolectric.setupActivity(Activity.class);
        // The proxy returns null from every listener method and records only calls whose first
        // argument is a StateEvent.
        IGameSirEventListener listener = (IGameSirEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGameSirEventListener.class}, (proxy, method, args) -> {
                    if (args[0] instanceof StateEvent) {
                        states.add(((StateEvent) args[0]).getState());
                    }
                    return null;
                });
        // The tests expect the connect icon to be showing once this is built, since the first test
        // reads windows().get(0) without creating anything.
        interceptor = new InputInterceptor(activity, listener);
    }

    /** The floating windows: all but the activity's own. */
    private List<View> windows() {
        // Copies the shadow's list, so removing the decor view leaves the window manager's own
        // list untouched.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews());
        views.remove(activity.getWindow().getDecorView());
        return views;
    }

    /** Taps the connect icon and returns the connection window it opened. */
    private View openBigWindow() {
        // Clicks the icon; the count of one shows that the big window replaces the icon rather
        // than appearing beside it.
        windows().get(0).performClick();
        assertEquals(1, windows().size());
        return windows().get(0);
    }

    /** Android's HID host profile, reporting these devices connected. */
    private void hidHostConnects(BluetoothDevice... connected) {
        // getConnectedDevices answers with the given devices (none when called with no arguments),
        // equals compares by identity, and every other method gets 0.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_HOST, (BluetoothProfile) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BluetoothProfile.class},
                (proxy, method, args) -> method.getName().equals("getConnectedDevices") ? Arrays.asList(connected)
                        : method.getName().equals("equals") ? proxy == args[0] : 0));
    }

    private String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    private void tapCell(View window, int labelId) {
        ((View) window.findViewById(labelId).getParent()).performClick();
    }

    @Test
    public void iconOpensTheWindowWithItsImagesAndOneRecommendedCell() {
        assertEquals("手柄", ((TextView) windows().get(0)).getText().toString());
        Gamepads.inputDevice("USB Pad");
        // With no HID devices connected, the status line falls back to the name of the registered
        // input device.
        hidHostConnects();
        View window = openBigWindow();
        assertEquals("USB Pad 已连接", text(window, 10003));
        assertTrue(window instanceof FloatWindowBigView);
        assertEquals(720, window.getLayoutParams().width);
        assertEquals(300, window.getLayoutParams().height);
        // In the HID cell, child 0 is the recommendation badge and child 1 the image, whose bitmap
        // is 120 pixels wide.
        ViewGroup hidCell = (ViewGroup) window.findViewById(10001).getParent();
        assertEquals("推荐", ((TextView) hidCell.getChildAt(0)).getText().toString());
        assertEquals(120, ((BitmapDrawable) hidCell.getChildAt(1).getBackground()).getBitmap().getWidth());
        assertEquals("不支持GCM", text(window, 10004));

        // Once BLE is supported, the recreated window moves the badge to the 10004 cell, leaves
        // the HID cell with two children, changes the 10004 text, and still counts as one window.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MyWindowManager.createBigWindow(activity);
        window = windows().get(0);
        assertEquals(1, windows().size());
        assertEquals("推荐", ((TextView) ((ViewGroup) window.findViewById(10004).getParent()).getChildAt(0)).getText());
        assertEquals(2, ((ViewGroup) window.findViewById(10001).getParent()).getChildCount());
        assertEquals("连接", text(window, 10004));

        // viewWidth is static, so it is zeroed to prove the constructor sets it again; the empty
        // AssetManager means no images load, yet the width still comes out as 720.
        FloatWindowBigView.viewWidth = 0;
        new FloatWindowBigView(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return new AssetManager();
            }
        });
        assertEquals("images missing, the size still holds", 720, FloatWindowBigView.viewWidth);
    }

    @Test
    public void statusShowsTheConnectedHidGamepad() {
        // Two devices are connected, but the status names only the pad, and only the HID cell's
        // label changes.
        hidHostConnects(Gamepads.device("00:11:22:33:44:05", "Headphones"), Gamepads.device("00:11:22:33:44:01", "Gamesir-G4s"));
        View window = openBigWindow();
        assertEquals("断开", text(window, 10001));
        assertEquals("连接", text(window, 10002));
        assertEquals("Gamesir-G4s HID模式已连接", text(window, 10003));
    }

    @Test
    public void cellsConnectAndDisconnectEachMode() throws Exception {
        BluetoothDevice pad = Gamepads.device("00:11:22:33:44:01", "Gamesir-G4s");
        // The pad is bonded while the adapter is off, so opening the window must turn Bluetooth
        // on.
        shadowOf(pad).setCreatedBond(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(pad));
        adapter.disable();
        View window = openBigWindow();
        assertTrue("the window turns Bluetooth on", adapter.isEnabled());

        tapCell(window, 10001);
        assertTrue(MyWindowManager.isHIDConnnected);
        assertEquals(BluetoothDevice.BOND_BONDED, pad.getBondState());
        // A second tap disconnects HID, clears its flag and removes the bond.
        tapCell(window, 10001);
        assertFalse(MyWindowManager.isHIDConnnected);
        assertEquals(BluetoothDevice.BOND_NONE, pad.getBondState());

        tapCell(window, 10002);
        // The SPP connection finishes off the main thread, so this polls up to 100 times, 20 ms
        // apart (about 2 s), idling the main looper each time to run posted work.
        for (int i = 0; i < 100 && !MyWindowManager.isSPPConnnected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Gamesir-G4s", MyWindowManager.conn_dev_name);
        interceptor.SetTouchMode(1);
        byte[] written = new byte[2];
        // Touch mode 1 goes out over the RFCOMM socket as the two bytes {3, 1}, read back from the
        // shadow socket's output sink.
        assertEquals(2, shadowOf(pad.createRfcommSocketToServiceRecord(null)).getOutputStreamSink().read(written));
        assertArrayEquals(new byte[]{3, 1}, written);
        tapCell(window, 10002);
        assertFalse(MyWindowManager.isSPPConnnected);

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Tapping BLE starts a scan, the broadcast reports a device at -50, and idling for
        // scanTime seconds lets the scan end and a GATT connection start, which notifyConnection
        // then completes.
        tapCell(window, 10004);
        Gamepads.found("00:11:22:33:44:02", "Gamesir-X2", -50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(InputInterceptor.scanTime));
        shadowOf(shadowOf(adapter.getRemoteDevice("00:11:22:33:44:02")).getBluetoothGatts().get(0))
                .notifyConnection("00:11:22:33:44:02");
        assertTrue(MyWindowManager.isBLEConnnected);
        tapCell(window, 10004);
        assertFalse(MyWindowManager.isBLEConnnected);
        // One connect state and one 2 for each mode, in HID, SPP and BLE order: 8 then 2, 9 then
        // 2, 7 then 2.
        assertEquals(Arrays.asList(8, 2, 9, 2, 7, 2), states);
    }

    @Test
    public void hideKeyMapAndSettingsLeaveTheWindow() {
        View window = openBigWindow();
        ((ViewGroup) window.findViewById(10001).getParent().getParent()).getChildAt(6).performClick();
        assertTrue(windows().get(0) instanceof TextView);

        window = openBigWindow();
        ViewGroup buttons = (ViewGroup) window.findViewById(10003).getParent();
        buttons.getChildAt(0).performClick();
        ViewGroup keyMap = (ViewGroup) windows().get(0);
        String keys = ((TextView) ((ViewGroup) keyMap.getChildAt(1)).getChildAt(0)).getText().toString();
        // The key map lists the gamepad keycode 96 but not the keyboard keycode 29; its child 0
        // closes it and leaves no floating windows.
        assertTrue(keys, keys.contains(" = 96\n") && !keys.contains(" = 29\n"));
        keyMap.getChildAt(0).performClick();
        assertTrue(windows().isEmpty());

        MyWindowManager.createBigWindow(activity);
        ((ViewGroup) windows().get(0).findViewById(10003).getParent()).getChildAt(1).performClick();
        assertTrue(windows().isEmpty());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
