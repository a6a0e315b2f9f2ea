/*
 * Finds a connected gamepad or joystick input device. When one exists and none of the BLE, HID or
 * SPP flags in MyWindowManager is set, it marks the USB flag and records that device's name as the
 * connected one.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

public class InputDeviceUtil {
    /**
     * Re-reads the gamepad input devices. One present while no Bluetooth mode is connected is a
     * USB gamepad.
     */
    public static void updateInputDeviceList(Context context) {
        InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        String name = null;
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice device = inputManager.getInputDevice(id);
            if (device != null && (device.supportsSource(InputDevice.SOURCE_GAMEPAD)
                    || device.supportsSource(InputDevice.SOURCE_JOYSTICK))) {
                // The name is overwritten on each match, so with several gamepads the last one in
                // getInputDeviceIds order is recorded.
                name = device.getName();
            }
        }
        // The flag is recomputed on every call, so it turns false once a Bluetooth mode connects
        // or the gamepad goes away. conn_dev_name is then left as it was.
        MyWindowManager.isUSBConnnected = name != null && !MyWindowManager.isBLEConnnected
                && !MyWindowManager.isHIDConnnected && !MyWindowManager.isSPPConnnected;
        if (MyWindowManager.isUSBConnnected) {
            MyWindowManager.conn_dev_name = name;
        }
    }
}
