/*
 * Declares static native entry points for controller axis, button, connection, mouse, touch and
 * scan events; their bodies live in native code, and Java only calls them.
 */
package com.netease.neox;

public class GamesirListener
{
    public static native void nativeOnGamesirAxisEvent(int event, float axis);
	
	public static native void nativeOnGamesirStateEvent(boolean connected, int controllerType);
	
	public static native void nativeOnGamesirButtonEvent(int keyCode, boolean down, float pressure);

    public static native void nativeOnGamesirCompositeButtonEvent(int keyCode,boolean down,float pressure);

    public static native void nativeOnGamesirMouseEvent(int keyValue, int state);
    
    public static native void nativeOnGamesirTouch(int x,int y);

    /**
     * Takes parallel arrays in which the same index in each array describes the same found
     * controller.
     */
    public static native void nativeOnDiscoverGamePad(String[] name,String[]mac,int[] rssi,int[] connectStatus);
}
