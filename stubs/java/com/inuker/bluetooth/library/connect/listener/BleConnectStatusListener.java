// Stand-in for the BluetoothKit library: connection state listener (Constants.STATUS_CONNECTED / STATUS_DISCONNECTED).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
