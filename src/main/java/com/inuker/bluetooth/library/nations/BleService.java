/*
 * Holds the UUIDs of one GATT service and of its read and write characteristics, plus the
 * discovered characteristic list that getUUID searches by substring.
 */
package com.inuker.bluetooth.library.nations;

import com.inuker.bluetooth.library.model.BleGattCharacter;

import java.util.List;
import java.util.UUID;

public class BleService {

    private UUID read;
    private UUID write;
    private UUID service ;
    List<BleGattCharacter> characters ;

    public UUID getRead() {
        return read;
    }

    public void setRead(UUID read) {
        this.read = read;
    }

    public UUID getWrite() {
        return write;
    }

    public void setWrite(UUID write) {
        this.write = write;
    }

    public UUID getService() {
        return  service;
    }

    public void setService(UUID service) {
        this.service = service;
    }

    public List<BleGattCharacter> getCharacters() {
        return characters;
    }

    /**
     * Returns the first characteristic whose upper-cased UUID string contains the argument, or
     * null when none does. Only the UUID side is upper-cased, so "abcd" never matches while "ABCD"
     * does. setCharacters must have been given a non-null list first.
     */
    public UUID getUUID(String uuid){
        for (BleGattCharacter gCharacter:getCharacters()) {
            if(gCharacter.getUuid().toString().toUpperCase().contains(uuid)){
                return gCharacter.getUuid();
            }
        }
        return null;
    }

    public void setCharacters(List<BleGattCharacter> characters) {
        this.characters = characters;
    }


}
