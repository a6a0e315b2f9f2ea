/*
 * Filters the host activity's key and motion events for gamepad input and turns them into listener
 * calls. Each gamepad key gives a ButtonEvent, plus a CompositeButtonEvent when it starts or ends
 * a hold of two or more buttons; a joystick move gives an AxisEvent of four axes. The constructor
 * hands the same listener to the BluetoothInstance singleton so connection states reach the game,
 * and may show the floating connect icon. BluetoothInstance's scans read the static scanTime and
 * autoConnect.
 */
package com.xj.gamesir.sdk;

import android.app.Activity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.InputDeviceUtil;
import com.xj.gamesir.sdk.floatwindow.FloatWindowConfig;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns the host activity's gamepad input into SDK events for the game's listener. Anything that
 * is not gamepad input is left to the activity.
 */
public class InputInterceptor {
    /**
     * Length of a Bluetooth scan, in seconds.
     */
    public static int scanTime = 10;

    /**
     * When true, a scan also connects the first gamepad it found.
     */
    public static boolean autoConnect = false;

    private final Activity activity;
    private final IGameSirEventListener listener;
    /**
     * Key codes currently held down; a repeated ACTION_DOWN for a held key leaves the set
     * unchanged.
     */
    private final Set<Integer> heldButtons = new HashSet<>();

    public InputInterceptor(Activity activity, IGameSirEventListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The singleton keeps one listener, so the most recently constructed interceptor receives
        // every StateEvent.
        BluetoothInstance.getInstance().listener = listener;
        if (FloatWindowConfig.displayConnectIcon) {
            MyWindowManager.createSmallWindow(activity);
        }
    }

    public static void setAutoConnect(boolean auto) {
        autoConnect = auto;
    }

    public void onResume() {
        InputDeviceUtil.updateInputDeviceList(activity);
    }

    public void setHiddenConnectIcon() {
        FloatWindowConfig.displayConnectIcon = false;
        MyWindowManager.removeSmallWindow(activity);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (!KeyEvent.isGamepadButton(keyCode) && !event.isFromSource(InputDevice.SOURCE_GAMEPAD)) {
            return false;
        }
        // Any action other than ACTION_DOWN, including ACTION_MULTIPLE, counts as a release.
        int action = event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0;
        listener.onGamesirButtonEvent(new ButtonEvent(keyCode, action));
        // E.g. press A: {A}, no change. Press B: {A, B}, a combination starts, composite (B, 1).
        // Release A: {B}, it ends, composite (A, 0). Release B: nothing.
        boolean wasCombination = heldButtons.size() > 1;
        if (action == 1) {
            heldButtons.add(keyCode);
        } else {
            heldButtons.remove(keyCode);
        }
        if (wasCombination != heldButtons.size() > 1) {
            listener.onGamesirCompositeButtonEvent(new CompositeButtonEvent(keyCode, action));
        }
        return true;
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Only joystick moves are taken; other motion actions and sources return false to the
        // activity.
        if (!event.isFromSource(InputDevice.SOURCE_JOYSTICK) || event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        listener.onGamesirAxisEvent(new AxisEvent(event.getAxisValue(MotionEvent.AXIS_X),
                event.getAxisValue(MotionEvent.AXIS_Y), event.getAxisValue(MotionEvent.AXIS_Z),
                event.getAxisValue(MotionEvent.AXIS_RZ)));
        return true;
    }

    /**
     * Sends the gamepad its touch mode; dropped when no gamepad is connected.
     */
    public void SetTouchMode(int mode) {
        BluetoothInstance.getInstance().send(BluetoothInstance.CMD_TOUCH_MODE, mode);
    }
}
