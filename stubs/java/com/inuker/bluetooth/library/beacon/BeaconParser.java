// Stand-in for the BluetoothKit library: sequential reader over a byte array.
package com.inuker.bluetooth.library.beacon;

public class BeaconParser {
    private final byte[] bytes;
    private int position;

    public BeaconParser(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The next byte as 0..255; throws ArrayIndexOutOfBoundsException past the end. */
    public int readByte() {
        return bytes[position++] & 0xFF;
    }
}
