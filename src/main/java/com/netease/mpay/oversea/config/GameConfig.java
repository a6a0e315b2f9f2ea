package com.netease.mpay.oversea.config;

/**
 * What the game sets up before it launches any of the SDK's screens.
 */
public class GameConfig {
    /**
     * The game's language tag, such as "ja" or "zh-TW"; null keeps the system's language.
     */
    public static String language;

    /**
     * True once the game has set up the SDK in this process.
     */
    public static boolean initialized;
}
