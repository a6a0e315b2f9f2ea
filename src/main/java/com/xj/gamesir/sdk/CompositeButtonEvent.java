package com.xj.gamesir.sdk;

/**
 * A key combination on one gamepad: action 1 when a second button is pressed while another is
 * held, 0 when the combination breaks.
 */
public class CompositeButtonEvent {
    private final int gamepadIndex;
    private final int action;

    public CompositeButtonEvent(int gamepadIndex, int action) {
        this.gamepadIndex = gamepadIndex;
        this.action = action;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public int getAction() {
        return action;
    }
}
