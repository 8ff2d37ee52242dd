// Stand-in for the BluetoothKit library: an in-process radio to the stand-in locks of stubs.device.LockRegistry; every answer is posted on the main looper after a short delay.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.device.DoorLock;
import stubs.device.LockRegistry;

public class BluetoothClient {
    /** Air time of one radio exchange, in ms. */
    private static final long AIR = 20;
    /** When a lock's advertisement is first seen after a scan starts, in ms. */
    private static final long SEEN = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> listeners = new HashMap<>();
    private SearchResponse searchResponse;
    private Object searchToken;

    public BluetoothClient(Context context) {
        BluetoothContext.set(context);
    }

    /**
     * Scans getTimes() times for getDuration() ms. Each advertising lock in range is reported once per scan
     * (only while Bluetooth is on); onSearchStopped follows the last scan unless stopSearch came first.
     */
    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        searchResponse = response;
        Object token = searchToken = new Object();
        at(token, 0, response::onSearchStarted);
        for (int t = 0; t < request.getTimes(); t++) {
            long start = (long) t * request.getDuration();
            // The registry is read when the scan is planned, so a lock added while the scan runs
            // is never reported in it; a real scan would find it.
            List<DoorLock> locks = LockRegistry.locks();
            for (int i = 0; i < locks.size(); i++) {
                DoorLock lock = locks.get(i);
                at(token, start + SEEN + 50L * i, () -> {
                    if (BluetoothUtils.isBluetoothEnabled() && lock.isInRange()) {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        response.onDeviceFounded(new SearchResult(adapter.getRemoteDevice(lock.getAddress().toUpperCase()),
                                lock.scanRecord()));
                    }
                });
            }
        }
        at(token, (long) request.getTimes() * request.getDuration(), () -> {
            searchResponse = null;
            response.onSearchStopped();
        });
    }

    /** Ends a running scan: its pending results are dropped and onSearchCanceled is posted. */
    public void stopSearch() {
        if (searchResponse != null) {
            SearchResponse response = searchResponse;
            searchResponse = null;
            handler.removeCallbacksAndMessages(searchToken);
            handler.post(response::onSearchCanceled);
        }
    }

    /** Connects to the lock with this address; fails when Bluetooth is off or no such lock is in range. */
    public void connect(String mac, BleConnectResponse response) {
        Link link = link(mac);
        if (link.status == Constants.STATUS_DEVICE_CONNECTED) {
            handler.postDelayed(() -> response.onResponse(Constants.REQUEST_SUCCESS, link.lock.profile()), AIR);
            return;
        }
        link.status = Constants.STATUS_DEVICE_CONNECTING;
        // The library opens a GATT connection and discovers services; this stub decides the result
        // after a fixed 100 ms (5 × AIR) from the registry, with no retries or timeout.
        handler.postDelayed(() -> {
            if (link.status != Constants.STATUS_DEVICE_CONNECTING) {
                return;
            }
            DoorLock lock = LockRegistry.byAddress(link.mac);
            if (lock == null || !lock.isInRange() || !BluetoothUtils.isBluetoothEnabled()) {
                link.status = Constants.STATUS_DEVICE_DISCONNECTED;
                response.onResponse(Constants.REQUEST_FAILED, null);
                return;
            }
            link.lock = lock;
            link.status = Constants.STATUS_DEVICE_CONNECTED;
            lock.attach(link);
            fire(link.mac, Constants.STATUS_CONNECTED);
            response.onResponse(Constants.REQUEST_SUCCESS, lock.profile());
        }, 5 * AIR);
    }

    /** Drops the link; registered listeners get STATUS_DISCONNECTED (0x20 = 32). */
    public void disconnect(String mac) {
        Link link = links.get(key(mac));
        if (link == null || link.status == Constants.STATUS_DEVICE_DISCONNECTED) {
            return;
        }
        boolean wasConnected = link.status == Constants.STATUS_DEVICE_CONNECTED;
        if (link.lock != null) {
            link.lock.detach();
        }
        link.reset();
        if (wasConnected) {
            fire(link.mac, Constants.STATUS_DISCONNECTED);
        }
    }

    /** Constants.STATUS_DEVICE_DISCONNECTED (0), _CONNECTING (1) or _CONNECTED (2). */
    public int getConnectStatus(String mac) {
        Link link = links.get(key(mac));
        return link == null ? Constants.STATUS_DEVICE_DISCONNECTED : link.status;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = listeners.get(key(mac));
        if (list == null) {
            listeners.put(key(mac), list = new ArrayList<>());
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = listeners.get(key(mac));
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Subscribes to a notifying characteristic of the connected lock. */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Link link = connected(mac, service, character, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        if (link != null) {
            link.notifies.put(service + "/" + character, response);
        }
        int code = link != null ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED;
        handler.postDelayed(() -> response.onResponse(code), AIR);
    }

    /** Hands the bytes to the lock, then answers; writes reach the lock in the order they were made. */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Link link = connected(mac, service, character, BluetoothGattCharacteristic.PROPERTY_WRITE);
        byte[] copy = value.clone();
        handler.postDelayed(() -> {
            boolean ok = link != null && link.lock != null;
            if (ok) {
                link.lock.write(service, character, copy);
            }
            response.onResponse(ok ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
        }, AIR);
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        Link link = connected(mac, service, character, BluetoothGattCharacteristic.PROPERTY_READ);
        handler.postDelayed(() -> {
            byte[] value = link != null && link.lock != null ? link.lock.read(service, character) : null;
            response.onResponse(value != null ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED, value);
        }, AIR);
    }

    private Link connected(String mac, UUID service, UUID character, int property) {
        Link link = links.get(key(mac));
        if (link == null || link.status != Constants.STATUS_DEVICE_CONNECTED) {
            return null;
        }
        BleGattCharacter c = link.lock.profile().getCharacter(service, character);
        return c != null && (c.getProperty() & property) != 0 ? link : null;
    }

    private void fire(String mac, int status) {
        handler.postDelayed(() -> {
            List<BleConnectStatusListener> list = listeners.get(mac);
            if (list != null) {
                for (BleConnectStatusListener l : new ArrayList<>(list)) {
                    l.onConnectStatusChanged(mac, status);
                }
            }
        }, AIR);
    }

    private void at(Object token, long delay, Runnable r) {
        handler.postAtTime(r, token, SystemClock.uptimeMillis() + delay);
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.toUpperCase();
    }

    private Link link(String mac) {
        Link link = links.get(key(mac));
        if (link == null) {
            links.put(key(mac), link = new Link(key(mac)));
        }
        return link;
    }

    /** The phone's side of one connection; the lock talks back through it. */
    private class Link implements DoorLock.Central {
        final String mac;
        int status = Constants.STATUS_DEVICE_DISCONNECTED;
        DoorLock lock;
        final Map<String, BleNotifyResponse> notifies = new HashMap<>();

        Link(String mac) {
            this.mac = mac;
        }

        void reset() {
            status = Constants.STATUS_DEVICE_DISCONNECTED;
            lock = null;
            notifies.clear();
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            byte[] copy = value.clone();
            handler.postDelayed(() -> {
                BleNotifyResponse r = status == Constants.STATUS_DEVICE_CONNECTED ? notifies.get(service + "/" + character) : null;
                if (r != null) {
                    r.onNotify(service, character, copy);
                }
            }, AIR);
        }

        @Override
        public void onDropped() {
            if (status == Constants.STATUS_DEVICE_CONNECTED) {
                reset();
                fire(mac, Constants.STATUS_DISCONNECTED);
            }
        }
    }
}
