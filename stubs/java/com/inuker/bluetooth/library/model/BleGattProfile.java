// Stand-in for the BluetoothKit library: the services a connected device offers.
package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.UUID;

public class BleGattProfile {
    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services;
    }

    public List<BleGattService> getServices() {
        return services;
    }

    /** The characteristic of the service, or null. */
    public BleGattCharacter getCharacter(UUID service, UUID character) {
        for (BleGattService s : services) {
            if (s.getUUID().equals(service)) {
                for (BleGattCharacter c : s.getCharacters()) {
                    if (c.getUuid().equals(character)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }
}
