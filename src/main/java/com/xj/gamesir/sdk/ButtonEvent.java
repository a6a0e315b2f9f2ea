package com.xj.gamesir.sdk;

/**
 * A gamepad button: its Android key code, and action 1 when pressed, 0 when released.
 */
public class ButtonEvent {
    private final int keyCode;
    private final int action;

    public ButtonEvent(int keyCode, int action) {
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
