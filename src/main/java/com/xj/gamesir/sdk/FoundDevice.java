/*
 * An immutable record that BluetoothInstance's scan builds from each matching discovery broadcast
 * and hands to the scan listener.
 */
package com.xj.gamesir.sdk;

/**
 * A gamepad found by a scan; connect status 1 when it is the connected gamepad, else 0.
 */
public class FoundDevice {
    private final String deviceName;
    private final String deviceMac;
    /**
     * Signal strength from the broadcast's EXTRA_RSSI short; Short.MIN_VALUE when the broadcast
     * had none.
     */
    private final int deviceRssi;
    /**
     * Fixed when the device was found, by comparing its address with the last address reported as
     * connected.
     */
    private final int connectStatus;

    public FoundDevice(String deviceName, String deviceMac, int deviceRssi, int connectStatus) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
        this.deviceRssi = deviceRssi;
        this.connectStatus = connectStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public int getDeviceRssi() {
        return deviceRssi;
    }

    public int getConnectStatus() {
        return connectStatus;
    }
}
