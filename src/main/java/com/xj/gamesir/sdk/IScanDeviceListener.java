package com.xj.gamesir.sdk;

import java.util.ArrayList;

public interface IScanDeviceListener {
    /**
     * Called once a scan ends, with the gamepads it found (empty when none).
     */
    void scanCallback(ArrayList<FoundDevice> deviceList);
}
