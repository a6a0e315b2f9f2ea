package com.xj.gamesir.sdk;

/**
 * A connection change: 2 when a gamepad disconnects, 7, 8 or 9 when one connects in BLE, HID or
 * SPP mode.
 */
public class StateEvent {
    private final int state;

    public StateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
