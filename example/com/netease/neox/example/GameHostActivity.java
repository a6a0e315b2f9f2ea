package com.netease.neox.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.netease.neox.IPlugin;
import com.netease.neox.PluginGamesir;

/**
 * The engine's part of the example: a host activity that creates the gamepad plug-in, hands it the
 * lifecycle calls and offers it each key and motion event before handling them itself.
 */
public class GameHostActivity extends Activity {
    public final PluginGamesir gamesir = new PluginGamesir();
    private final IPlugin plugin = gamesir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plugin.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        plugin.onResume(this);
    }

    @Override
    protected void onPause() {
        plugin.onPause(this);
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return plugin.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return plugin.dispatchGenericMotionEvent(event) || super.dispatchGenericMotionEvent(event);
    }

    /** The game reads the account SDK's results here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        plugin.onActivityResult(this, requestCode, resultCode, data);
        StringBuilder extras = new StringBuilder();
        if (data != null && data.getExtras() != null) {
            for (String key : data.getExtras().keySet()) {
                extras.append(' ').append(key).append('=').append(data.getExtras().get(key));
            }
        }
        System.out.println("game <- request " + requestCode + ": "
                + (resultCode == RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED") + extras);
    }
}
