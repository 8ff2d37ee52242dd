// Stand-in for the BluetoothKit library: one device seen by a scan, with its scan record.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;

import java.nio.charset.StandardCharsets;

public class SearchResult {
    public BluetoothDevice device;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, byte[] scanRecord) {
        this.device = device;
        this.scanRecord = scanRecord;
    }

    /** The local name advertised in the scan record (type 0x09 or 0x08), else the device's name, else "NULL". */
    public String getName() {
        for (BeaconItem item : new Beacon(scanRecord).mItems) {
            if (item.type == 0x09 || item.type == 0x08) {
                return new String(item.bytes, StandardCharsets.UTF_8);
            }
        }
        String name = device != null ? device.getName() : null;
        return name != null ? name : "NULL";
    }

    public String getAddress() {
        return device != null ? device.getAddress() : "";
    }
}
