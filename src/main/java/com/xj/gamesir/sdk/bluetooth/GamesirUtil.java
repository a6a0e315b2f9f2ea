package com.xj.gamesir.sdk.bluetooth;

import java.util.Locale;

public class GamesirUtil {
    public static final String LOGTAG = "GamesirSDK";

    /**
     * Whether a Bluetooth device name is one of this SDK's gamepads: they all carry "gamesir".
     */
    public static boolean checkHidDeviceName(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).contains("gamesir");
    }
}
