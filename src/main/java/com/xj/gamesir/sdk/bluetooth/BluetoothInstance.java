/*
 * Holds one process-wide Bluetooth link to a gamepad and reports its connection changes. scan
 * collects discovery broadcasts whose device name passes checkHidDeviceName for
 * InputInterceptor.scanTime seconds and may connect the first one over GATT. The HID and SPP paths
 * act on the first bonded device with a passing name. Each connect or disconnect goes through
 * report, which updates MyWindowManager's flags, the shared name and address, and sends a
 * StateEvent to the listener that InputInterceptor installed. send routes a command to the GATT
 * command characteristic when that service is present, else to the SPP socket.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.IScanDeviceListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.StateEvent;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The gamepad's Bluetooth link: scans, connects in BLE (GATT), HID (a bonded gamepad that Android
 * connects as an input device) or SPP (RFCOMM socket) mode, and writes commands to the connected
 * gamepad. A command is its command byte followed by one byte per argument.
 */
public class BluetoothInstance {
    /**
     * Looked up by send on the connected GATT; getService finds them only after service discovery
     * has completed.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    /**
     * Sent as the first byte of each write; the arguments follow one byte each.
     */
    public static final int CMD_VIBRATE = 1;
    public static final int CMD_LED = 2;
    public static final int CMD_TOUCH_MODE = 3;

    /**
     * Created lazily by getInstance; its gatt, socket, connectedMac and listener are shared by
     * every caller in the process.
     */
    private static BluetoothInstance instance;

    /**
     * Gets each connect and disconnect as a StateEvent; InputInterceptor sets it.
     */
    public IGameSirEventListener listener;
    /**
     * Assigned as soon as connectGatt returns, before the link is up; send uses it only once its
     * command service is found.
     */
    private BluetoothGatt gatt;
    /**
     * Set on the main thread only after an SPP connect succeeds; null again after disConnectSPP.
     */
    private BluetoothSocket socket;
    /**
     * The address last passed to report: null after any disconnect. scan compares against it to
     * fill connectStatus.
     */
    private String connectedMac;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized BluetoothInstance getInstance() {
        if (instance == null) {
            instance = new BluetoothInstance();
        }
        return instance;
    }

    /**
     * Looked up on every call and null on hardware without Bluetooth. isOn and initBluetooth check
     * for that; the scan, connect and pairedGamepad paths need a non-null adapter.
     */
    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isOn() {
        return adapter() != null && adapter().isEnabled();
    }

    /**
     * Requests power-on only when an adapter exists and is off; enable() returns before the
     * adapter has actually turned on.
     */
    public void initBluetooth() {
        if (adapter() != null && !isOn()) {
            adapter().enable();
        }
    }

    /**
     * autoConnect is read here, at call time.
     */
    public void scanGamePad(Context context, IScanDeviceListener scanListener) {
        scan(context, scanListener, InputInterceptor.autoConnect);
    }

    /**
     * Scans with no listener and connects the first match, whatever autoConnect says.
     */
    public void autoConnectToBLE(Context context) {
        scan(context, null, true);
    }

    /**
     * Runs discovery for InputInterceptor.scanTime seconds, then reports the gamepads found.
     */
    private void scan(final Context context, final IScanDeviceListener scanListener, final boolean connectFirst) {
        final BluetoothAdapter adapter = adapter();
        // The receiver is registered and unregistered on the application context, so the scan does
        // not depend on the calling activity staying alive.
        final Context app = context.getApplicationContext();
        // A new list for each scan, filled by the receiver and handed whole to the listener at the
        // end.
        final ArrayList<FoundDevice> found = new ArrayList<>();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String mac = device.getAddress();
                if (GamesirUtil.checkHidDeviceName(device.getName())) {
                    // Nothing removes duplicates: a device announced twice is added twice.
                    // connectStatus is 1 only when this address equals connectedMac at this
                    // moment.
                    found.add(new FoundDevice(device.getName(), mac,
                            intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE),
                            mac.equals(connectedMac) ? 1 : 0));
                }
            }
        };
        // Registered before discovery starts so that no ACTION_FOUND broadcast is missed.
        app.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        adapter.startDiscovery();
        // The delay is computed now, so changing scanTime later does not affect this scan;
        // scanTime 10 gives 10000 ms. The runnable stops discovery and unregisters before
        // reporting.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            adapter.cancelDiscovery();
            app.unregisterReceiver(receiver);
            if (scanListener != null) {
                scanListener.scanCallback(found);
            }
            // The first broadcast kept is connected, not the strongest by RSSI.
            if (connectFirst && !found.isEmpty()) {
                connectToBle(context, found.get(0));
            }
        }, InputInterceptor.scanTime * 1000L);
    }

    public void connectToBle(Context context, final FoundDevice device) {
        BluetoothDevice remote = adapter().getRemoteDevice(device.getDeviceMac());
        // The false argument asks for a direct connection. gatt now points to this new client.
        gatt = remote.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // report runs before discovery finishes, so a command sent right after
                    // StateEvent 7 finds no service and is dropped unless an SPP socket is open.
                    g.discoverServices();
                    report(7, device.getDeviceName(), device.getDeviceMac());
                } else {
                    // Any state other than connected closes the client. gatt is cleared only if it
                    // is still this client, so a stale client's callback cannot wipe a newer link;
                    // report then sends StateEvent 2.
                    g.close();
                    if (g == gatt) {
                        gatt = null;
                    }
                    report(7, null, null);
                }
            }
        });
    }

    public void disConnectBLE(Context context) {
        if (gatt != null) {
            // Only requests the disconnect; the close and the StateEvent come later from the
            // callback.
            gatt.disconnect();
        }
    }

    /**
     * HID mode: bonding with a paired gamepad lets Android connect it as its own input device.
     */
    public void autoConnectToHID(Context context) {
        BluetoothDevice device = pairedGamepad();
        // Reports state 8 at once; the input-device connection itself is left to Android.
        if (device != null && (device.getBondState() == BluetoothDevice.BOND_BONDED || device.createBond())) {
            report(8, device.getName(), device.getAddress());
        }
    }

    public void disConnectHID(Context context) {
        BluetoothDevice device = pairedGamepad();
        if (device != null) {
            device.removeBond();
        }
        // Reports the disconnect (StateEvent 2) even when no paired gamepad is found.
        report(8, null, null);
    }

    /**
     * SPP mode: an RFCOMM socket on the serial-port UUID, opened off the main thread.
     */
    public void autoConnectToSPP(Context context) {
        final BluetoothDevice device = pairedGamepad();
        // With no paired gamepad the call returns without any StateEvent.
        if (device == null) {
            return;
        }
        // connect() blocks until the link is up or fails, so it runs on its own thread.
        new Thread(() -> {
            try {
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                s.connect();
                // The socket and report are posted to the main looper, so the shared fields and
                // listener calls change on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    socket = s;
                    report(9, device.getName(), device.getAddress());
                });
            } catch (IOException e) {
                // A failed connect is only logged; the listener gets no StateEvent.
                LogUtil.e(GamesirUtil.LOGTAG, e.toString());
            }
        }).start();
    }

    public void disConnectSPP(Context context) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LogUtil.e(GamesirUtil.LOGTAG, e.toString());
        }
        // Cleared and reported as a disconnect even when no socket was open or the close failed.
        socket = null;
        report(9, null, null);
    }

    private BluetoothDevice pairedGamepad() {
        // Returns the first passing name in getBondedDevices' iteration order.
        for (BluetoothDevice device : adapter().getBondedDevices()) {
            if (GamesirUtil.checkHidDeviceName(device.getName())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Sets the mode's flag (7 BLE, 8 HID, 9 SPP) and the gamepad's name, connected when name is
     * not null, and tells the listener: the mode's state, or 2 for a disconnect.
     */
    private void report(int state, String name, String mac) {
        // E.g. report(7, name, mac) sets isBLEConnnected and sends StateEvent 7; report(7, null,
        // null) clears that flag, name and address and sends 2. A report for one mode leaves the
        // other modes' flags unchanged but overwrites the shared name and address.
        boolean connected = name != null;
        if (state == 7) {
            MyWindowManager.isBLEConnnected = connected;
        } else if (state == 8) {
            MyWindowManager.isHIDConnnected = connected;
        } else {
            MyWindowManager.isSPPConnnected = connected;
        }
        MyWindowManager.conn_dev_name = name;
        connectedMac = mac;
        if (listener != null) {
            listener.onGamesirStateEvent(new StateEvent(connected ? state : 2));
        }
    }

    /**
     * Heavy and light motor strength (0-255), then the time in milliseconds as two bytes, high
     * byte first.
     */
    public void Vibrate(int heavy, int light, int time) {
        // E.g. Vibrate(200, 80, 300): 300 >> 8 is 1 and the low byte of 300 is 44, so the bytes
        // are 1, 200, 80, 1, 44. A time above 65535 loses its upper bits: 70000 sends 17 and 112.
        send(CMD_VIBRATE, heavy, light, time >> 8, time);
    }

    public void ControlLED(int led, boolean enabled) {
        // Bytes 2, led, then 1 or 0; an led above 255 keeps only its low byte.
        send(CMD_LED, led, enabled ? 1 : 0);
    }

    /**
     * Writes a command over the open link: the GATT command characteristic in BLE mode, the
     * socket in SPP mode. With no such link it is dropped.
     */
    public void send(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so 200 is stored as -56 but sent as 0xC8.
            bytes[i] = (byte) values[i];
        }
        // GATT comes first: while a client with the command service exists, an open socket is not
        // used.
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        if (service != null) {
            BluetoothGattCharacteristic command = service.getCharacteristic(COMMAND_UUID);
            command.setValue(bytes);
            gatt.writeCharacteristic(command);
        } else if (socket != null) {
            try {
                // Written on the calling thread; an IOException is only logged and the command is
                // lost.
                socket.getOutputStream().write(bytes);
            } catch (IOException e) {
                LogUtil.e(GamesirUtil.LOGTAG, e.toString());
            }
        }
    }
}
