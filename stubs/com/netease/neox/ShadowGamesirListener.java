// Stand-in for the game engine's native library (not rebuilt here); see the README.
package com.netease.neox;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * Stand-in for the game engine's native library, which is not rebuilt here: a Robolectric shadow of
 * GamesirListener whose native methods log each call, with all its arguments and arrays element by
 * element, under TAG, so that what the engine would receive can be read back.
 */
@Implements(GamesirListener.class)
public class ShadowGamesirListener {
    public static final String TAG = "NeoxEngine";

    private static void log(String method, Object... args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            line.append(i == 0 ? "" : ", ").append(arg instanceof String[] ? Arrays.toString((String[]) arg)
                    : arg instanceof int[] ? Arrays.toString((int[]) arg) : String.valueOf(arg));
        }
        Log.i(TAG, line.append(')').toString());
    }

    @Implementation
    protected static void nativeOnGamesirAxisEvent(int event, float axis) {
        log("nativeOnGamesirAxisEvent", event, axis);
    }

    @Implementation
    protected static void nativeOnGamesirStateEvent(boolean connected, int controllerType) {
        log("nativeOnGamesirStateEvent", connected, controllerType);
    }

    @Implementation
    protected static void nativeOnGamesirButtonEvent(int keyCode, boolean down, float pressure) {
        log("nativeOnGamesirButtonEvent", keyCode, down, pressure);
    }

    @Implementation
    protected static void nativeOnGamesirCompositeButtonEvent(int keyCode, boolean down, float pressure) {
        log("nativeOnGamesirCompositeButtonEvent", keyCode, down, pressure);
    }

    @Implementation
    protected static void nativeOnGamesirMouseEvent(int keyValue, int state) {
        log("nativeOnGamesirMouseEvent", keyValue, state);
    }

    @Implementation
    protected static void nativeOnGamesirTouch(int x, int y) {
        log("nativeOnGamesirTouch", x, y);
    }

    @Implementation
    protected static void nativeOnDiscoverGamePad(String[] name, String[] mac, int[] rssi, int[] connectStatus) {
        log("nativeOnDiscoverGamePad", name, mac, rssi, connectStatus);
    }
}
