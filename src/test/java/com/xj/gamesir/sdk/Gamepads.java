/*
 * Test helpers that put the SDK and Robolectric's Bluetooth, input and log shadows into a known
 * state, and build the devices, broadcasts and events that tests feed in. reset clears static
 * singletons and connection flags by reflection, sets interceptor options, grants the Bluetooth
 * scan and connect permissions and enables the default adapter, so it must run before a test
 * builds its interceptor. inputDevice, key and motion all use INPUT_DEVICE_ID, so the events
 * appear to come from the registered device. engine reads back the calls the shadowed native
 * listener logged.
 */
package com.xj.gamesir.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.netease.neox.PluginGamesir;
import com.netease.neox.ShadowGamesirListener;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.floatwindow.FloatWindowConfig;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays gamepads with Robolectric's shadows, and resets the SDK's static state between tests.
 */
public class Gamepads {
    /**
     * One id shared by the registered input device and by the deviceId of every key and motion
     * event built here, so a lookup of an event's device by id finds the registered one.
     */
    public static final int INPUT_DEVICE_ID = 7;

    public static BluetoothAdapter reset() {
        // Static fields outlive a single test, so the singleton and the interceptor are nulled by
        // reflection; without this a later test would reuse an earlier test's Bluetooth state.
        ReflectionHelpers.setStaticField(BluetoothInstance.class, "instance", null);
        ReflectionHelpers.setStaticField(PluginGamesir.class, "inputInterceptor", null);
        // All four connection flags go back to false, so each test starts with every mode
        // disconnected.
        for (String flag : new String[]{"isBLEConnnected", "isHIDConnnected", "isSPPConnnected", "isUSBConnnected"}) {
            ReflectionHelpers.setStaticField(MyWindowManager.class, flag, false);
        }
        FloatWindowConfig.displayConnectIcon = true;
        InputInterceptor.autoConnect = false;
        // FloatWindowTest idles the main looper for this many seconds to let a BLE scan run to its
        // end.
        InputInterceptor.scanTime = 10;
        // Grants scan and connect up front so the SDK's Bluetooth calls are not refused for lack
        // of permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Tests start with Bluetooth on; a test that needs it off calls disable afterwards.
        adapter.enable();
        return adapter;
    }

    public static BluetoothDevice device(String mac, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // The name goes on the shadow because BluetoothDevice has no public name setter.
        shadowOf(device).setName(name);
        return device;
    }

    /** What discovery reports for a device in range. */
    public static void found(String mac, String name, int rssi) {
        // Mirrors a discovery result; RSSI is put as a short because EXTRA_RSSI is a short extra,
        // and an int extra would not be found by getShortExtra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device(mac, name))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
    }

    /** A gamepad's GATT service with the command characteristic the SDK writes to. */
    public static BluetoothGattService commandService() {
        // Uses the SDK's own service and command UUIDs, so the SDK finds the characteristic it
        // writes commands to.
        BluetoothGattService service = new BluetoothGattService(BluetoothInstance.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothInstance.COMMAND_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    /** A gamepad the system lists as an input device. */
    public static void inputDevice(String name) {
        InputManager inputManager = RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
        // Setting both gamepad and joystick source bits makes the device count as a game
        // controller under either check.
        shadowOf(inputManager).addInputDevice(InputDeviceBuilder.newBuilder().setId(INPUT_DEVICE_ID).setName(name)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
    }

    /** The calls that reached the engine's native side. */
    public static List<String> engine() {
        // Messages are returned in the order they were logged.
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ShadowGamesirListener.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** A key event from the gamepad input device; keyboard keys come from a keyboard. */
    public static KeyEvent key(int action, int keyCode) {
        long now = SystemClock.uptimeMillis();
        // Gamepad buttons get SOURCE_GAMEPAD and all other keys SOURCE_KEYBOARD; for example
        // KEYCODE_BUTTON_A (96) is reported from a gamepad and KEYCODE_A (29) from a keyboard,
        // both with INPUT_DEVICE_ID.
        return new KeyEvent(now, now, action, keyCode, 0, 0, INPUT_DEVICE_ID, 0, 0,
                KeyEvent.isGamepadButton(keyCode) ? InputDevice.SOURCE_GAMEPAD : InputDevice.SOURCE_KEYBOARD);
    }

    /** A motion event with sticks at X 0.5, Y -0.25, Z 1 and RZ -1. */
    public static MotionEvent motion(int source, int action) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        coords.setAxisValue(MotionEvent.AXIS_Y, -0.25f);
        coords.setAxisValue(MotionEvent.AXIS_Z, 1f);
        coords.setAxisValue(MotionEvent.AXIS_RZ, -1f);
        long now = SystemClock.uptimeMillis();
        // One pointer carrying the axis values above, with meta and button state 0, precision 1,
        // deviceId INPUT_DEVICE_ID and the caller's source, so the same stick values can be sent
        // from different sources.
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, INPUT_DEVICE_ID, 0, source, 0);
    }
}
