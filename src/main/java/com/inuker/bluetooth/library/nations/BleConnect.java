/*
 * Connects to a BLE device by MAC through NSClient's shared client and retries on failure.
 * connectDevice loads residual from connectCount and starts attempt. Each attempt spends one unit
 * of residual before connecting, and its callback ends in one of three ways: success, another
 * attempt while residual is above zero, or the last error code. residual is a single field of the
 * singleton, so overlapping connectDevice calls share and reset the same count.
 */
package com.inuker.bluetooth.library.nations;

import android.content.Context;

import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.utils.BluetoothLog;

/**
 * Connects to a lock through the shared BluetoothClient, trying up to connectCount times before
 * reporting the last error code. One connection attempt sequence runs at a time.
 */
public class BleConnect {

    public interface OnConnectListener {
        void onConnectSuccess(BleGattProfile profile);

        void onConnectError(int erroCode);
    }

    private static BleConnect instance;

    /** Attempts per connectDevice call. */
    private int connectCount = 3;
    /** Attempts of the current connectDevice call not made yet. */
    private int residual;

    public static synchronized BleConnect getInstance() {
        if (instance == null) instance = new BleConnect();
        return instance;
    }

    public void connectDevice(Context context, String mac, OnConnectListener listener) {
        // With connectCount 3, residual goes 3→2→1→0 over three attempts, and the third failure
        // reaches onConnectError. With 0 or less, residual goes negative after the first attempt,
        // so exactly one attempt is still made.
        residual = connectCount;
        attempt(mac, listener);
    }

    private void attempt(final String mac, final OnConnectListener listener) {
        // The decrement comes before the connect, so the callback sees how many attempts remain
        // after this one.
        residual--;
        NSClient.getBleClient().connect(mac, (code, profile) -> {
            if (code == Constants.REQUEST_SUCCESS) {
                listener.onConnectSuccess(profile);
            } else if (residual > 0) {
                BluetoothLog.w(String.format("connect %s failed (%d), %d attempts left", mac, code, residual));
                attempt(mac, listener);
            } else {
                listener.onConnectError(code);
            }
        });
    }

    /** Connection attempts left in the current connectDevice call. */
    public int residualTimes() {
        return residual;
    }

    public int getConnectCount() {
        return connectCount;
    }

    public void setConnectCount(int count) {
        // Takes effect at the next connectDevice only, because a running sequence has already
        // copied the count into residual.
        connectCount = count;
    }
}
