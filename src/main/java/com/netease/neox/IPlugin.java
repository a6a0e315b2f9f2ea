package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A plug-in of the game engine: the engine's activity hands it each lifecycle call and, before
 * handling them itself, each key and generic motion event; true means the plug-in consumed it.
 */
public interface IPlugin
{
	String getName();

	void onCreate(Activity context, Bundle savedInstanceState);

	void onNewIntent(Activity context, Intent intent);

	void onResume(Activity context);

	void onWindowFocusChanged(Activity context, boolean hasFocus);

	void onPause(Activity context);

	void onSaveInstanceState(Activity context, Bundle bundle);

	void onRestart(Activity context);

	void onStop(Activity context);

	void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Activity context, Configuration newConfig);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onBackPressed(Activity context);

	boolean dispatchKeyEvent(KeyEvent event);

	boolean dispatchGenericMotionEvent(MotionEvent event);

	void clear();
}
