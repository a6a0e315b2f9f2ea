/*
 * Asks Android's HID host profile for the devices it has connected and hands a copy of that list
 * to a callback. The answer normally arrives later, when the profile proxy binds and the service
 * listener runs. If there is no adapter, or the proxy request is refused, the callback is instead
 * called at once with an empty list.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayList;

/**
 * Reads which devices Android's HID host profile has connected.
 */
public class HidConnectUtil {
    public interface GetHidConnectListListener {
        void getSuccess(ArrayList<BluetoothDevice> devs);
    }

    private final Context context;

    public HidConnectUtil(Context context) {
        this.context = context;
    }

    /**
     * Hands the listener the connected HID devices; an empty list when the profile can't be had.
     */
    public void getHidConnectList(final GetHidConnectListListener listener) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // The devices are copied before the proxy is closed on the next line, so the
                // listener keeps the list after the proxy is released.
                ArrayList<BluetoothDevice> devs = new ArrayList<>(proxy.getConnectedDevices());
                adapter.closeProfileProxy(profile, proxy);
                listener.getSuccess(devs);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        };
        // When getProfileProxy returns false, no onServiceConnected call will follow, so the empty
        // list is delivered here. When it returns true, this branch is skipped and the result
        // comes through the listener above.
        if (adapter == null || !adapter.getProfileProxy(context, serviceListener, BluetoothProfile.HID_HOST)) {
            listener.getSuccess(new ArrayList<BluetoothDevice>());
        }
    }
}
