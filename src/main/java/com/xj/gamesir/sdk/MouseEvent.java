package com.xj.gamesir.sdk;

/**
 * A gamepad's mouse mode event. Nothing in the SDK sends one yet.
 */
public class MouseEvent {
}
