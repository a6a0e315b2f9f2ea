package com.xj.gamesir.sdk.floatwindow;

/**
 * Settings the host app may change before the SDK starts.
 */
public class FloatWindowConfig {
    /**
     * Whether a phone without BLE gets the HID cell recommended.
     */
    public static boolean recommendHID = true;

    /**
     * Whether the connect icon is shown.
     */
    public static boolean displayConnectIcon = true;

    public static boolean getRecommendHID() {
        return recommendHID;
    }
}
