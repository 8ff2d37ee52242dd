// Stand-in for the BluetoothKit library: bytes as upper-case hex text.
package com.inuker.bluetooth.library.utils;

public class ByteUtils {
    /** {0x0A, 0xFF} gives "0AFF"; null gives "". */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
