// Stand-in for the BluetoothKit library: the phone's Bluetooth switch, on top of BluetoothAdapter.
package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {
    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Switches Bluetooth on; false when there is no adapter. */
    public static boolean openBluetooth() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.enable();
    }
}
