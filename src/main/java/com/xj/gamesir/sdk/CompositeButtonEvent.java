package com.xj.gamesir.sdk;

/**
 * A key combination on one gamepad: action 1 when a second button is pressed while another is
 * held, 0 when the combination breaks.
 */
public class CompositeButtonEvent {
    private final int keyCode;
    private final int action;

    /**
     * keyCode is the button whose press or release made or broke the combination.
     */
    public CompositeButtonEvent(int keyCode, int action) {
        this.keyCode = keyCode;
        this.action = action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getAction() {
        return action;
    }
}
