// Stand-in for the BluetoothKit library: result of a characteristic read.
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
