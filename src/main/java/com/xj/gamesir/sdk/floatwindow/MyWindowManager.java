/*
 * Builds overlay windows through the system WindowManager: the connect icon, the connection window
 * and the key list. It also holds the static connection flags and device name that other SDK
 * classes write and read. Each kind of window has one static slot. add first removes whatever that
 * slot holds and then returns the new view for the slot. remove detaches a view and returns null
 * for the caller to store, so a slot holds at most the one view on screen. Tapping the icon opens
 * the big window, which takes the icon away first.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The SDK's floating windows (the connect icon, the connection window and the key map) and the
 * gamepad's connection state that they show.
 */
public class MyWindowManager {
    /**
     * Connection state shared across the SDK. InputDeviceUtil sets the USB flag only while the
     * BLE, HID and SPP flags are all false.
     */
    public static boolean isBLEConnnected;
    public static boolean isHIDConnnected;
    public static boolean isSPPConnnected;
    public static boolean isUSBConnnected;
    public static boolean isHIDSupport;
    /**
     * Name of the connected gamepad; InputDeviceUtil writes it when the gamepad is on USB.
     */
    public static String conn_dev_name;

    /**
     * One slot per window kind; a non-null value is the view currently added for that kind.
     */
    private static View smallWindow;
    private static View bigWindow;
    private static View keyMapWindow;

    /**
     * The connect icon: tapping it opens the connection window.
     */
    public static void createSmallWindow(final Context context) {
        TextView icon = new TextView(context);
        icon.setText("手柄");
        icon.setTextColor(Color.WHITE);
        icon.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#FFFD8900"));
        icon.setBackground(circle);
        icon.setOnClickListener(v -> createBigWindow(context));
        // Converts 48 dp to pixels. At density 2.0 the icon is 96 px square; at density 1.33 the
        // product is 63.84, and the int cast gives 63.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        // The icon sits at the left edge, centred vertically.
        smallWindow = add(context, smallWindow, icon, size, size, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public static void removeSmallWindow(Context context) {
        smallWindow = remove(context, smallWindow);
    }

    public static void createBigWindow(Context context) {
        // Refreshed on each opening: true whenever the device has any Bluetooth adapter.
        isHIDSupport = BluetoothAdapter.getDefaultAdapter() != null;
        // The icon is taken down before the big window appears, so the two never show together.
        removeSmallWindow(context);
        View view = new FloatWindowBigView(context);
        bigWindow = add(context, bigWindow, view, FloatWindowBigView.viewWidth, FloatWindowBigView.viewHeight, Gravity.CENTER);
    }

    public static void removeBigWindow(Context context) {
        bigWindow = remove(context, bigWindow);
    }

    /**
     * Lists the gamepad buttons the SDK forwards, each with the key code the game gets.
     */
    public static void createKeyMapWindow(final Context context) {
        StringBuilder keys = new StringBuilder();
        // Walks every key code up to the platform maximum and keeps those Android classes as
        // gamepad buttons. Each gives one line, such as KEYCODE_BUTTON_A = 96.
        for (int code = 0; code <= KeyEvent.getMaxKeyCode(); code++) {
            if (KeyEvent.isGamepadButton(code)) {
                keys.append(KeyEvent.keyCodeToString(code)).append(" = ").append(code).append('\n');
            }
        }
        TextView list = new TextView(context);
        list.setText(keys);
        list.setTextColor(Color.WHITE);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        Button close = new Button(context);
        close.setText("关闭");
        // The close button detaches the window and writes null back to its slot through remove's
        // return value.
        close.setOnClickListener(v -> keyMapWindow = remove(context, keyMapWindow));
        LinearLayout window = new LinearLayout(context);
        window.setOrientation(LinearLayout.VERTICAL);
        window.setBackgroundColor(Color.parseColor("#E0211b1a"));
        window.addView(close);
        window.addView(scroll);
        keyMapWindow = add(context, keyMapWindow, window, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * Replaces a window of the same kind already shown.
     */
    private static View add(Context context, View old, View view, int width, int height, int gravity) {
        // remove's null return is ignored here, because the caller overwrites its slot with the
        // view this method returns.
        remove(context, old);
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        return view;
    }

    /**
     * Always returns null, so callers can clear their slot in the same statement.
     */
    private static View remove(Context context, View view) {
        try {
            if (view != null) {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
            }
        } catch (IllegalArgumentException e) {
            // The window already went with the activity it was added through.
        }
        return null;
    }
}
