package com.xj.gamesir.sdk;

/**
 * A key combination on one gamepad: action 1 when a second button is pressed while another is
 * held, 0 when the combination breaks. The key code is the button whose press or release made or
 * broke it.
 */
public class CompositeButtonEvent extends ButtonEvent {
    public CompositeButtonEvent(int keyCode, int action) {
        super(keyCode, action);
    }
}
