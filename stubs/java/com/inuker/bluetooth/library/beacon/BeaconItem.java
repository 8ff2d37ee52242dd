// Stand-in for the BluetoothKit library: one advertising structure (length, type, data) of a scan record.
package com.inuker.bluetooth.library.beacon;

public class BeaconItem {
    public int type;
    /** The data after the type byte. */
    public byte[] bytes;
}
