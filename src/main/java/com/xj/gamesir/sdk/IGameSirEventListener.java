/*
 * Implemented by the game. InputInterceptor calls the button, combination and axis methods, and
 * BluetoothInstance.report calls the state method.
 */
package com.xj.gamesir.sdk;

/**
 * What the SDK reports to the game.
 */
public interface IGameSirEventListener {
    void onGamesirMouseEvent(MouseEvent mouseEvent);

    void onGamesirCompositeButtonEvent(CompositeButtonEvent compositeButtonEvent);

    void onGamesirButtonEvent(ButtonEvent buttonEvent);

    void onGamesirAxisEvent(AxisEvent axisEvent);

    void onGamesirStateEvent(StateEvent stateEvent);

    void onGamesirTouch(int x, int y);
}
