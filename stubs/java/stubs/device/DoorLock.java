// Stand-in door lock (plain stand-in for a device): advertises an "NS" name with its serial, offers GATT FEE7 (FEC1 write, FEC2 notify) and 180A/2A26, checks the key and opens, speaking the com.nations.nslocksdk protocol.
package stubs.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.nations.nslocksdk.BLECommandlAgorithm;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * One lock, as read from the "locks" of /seed.json. It accepts hash1 = SHA-1 of its active_key bytes (V2)
 * or PAPAM(gm_secret_key) (V1); any other key is refused with code 01 ("私钥已过期" on the phone).
 * After "open" it answers 82/02 (opened) and, relockMs later, 82/00 (closed).
 */
public class DoorLock {
    public static final UUID SERVICE = uuid("FEE7"), WRITE = uuid("FEC1"), NOTIFY = uuid("FEC2"),
            INFO = uuid("180A"), FIRMWARE = uuid("2A26");
    public static final String FIRMWARE_VERSION = "V1.0.0";
    /** Lock parameters (voice, language, open type, anti-prying alarm, dynamic password, direction, ble, net, open time). */
    private static final byte[] PARAMS = {1, 0, 1, 1, 1, 0, 1, 0, 5};
    private static final long WORK = 50;

    /** The phone's end of a connection, set by the radio stand-in. */
    public interface Central {
        void onNotify(UUID service, UUID character, byte[] value);

        void onDropped();
    }

    private String serial;
    private String address;
    private String name;
    private String active_key;
    private String gm_secret_key;

    private transient long relockMs = 6000;
    private transient boolean inRange = true;
    private transient boolean open;
    private transient int openCount;
    private transient int refusedCount;
    private transient Central central;
    private transient String sessionKey;
    private transient ByteArrayOutputStream inbox = new ByteArrayOutputStream();
    private transient Handler handler;
    private final transient Runnable relock = () -> {
        open = false;
        reply(0x82, 0x00);
    };

    public DoorLock() {
    }

    public DoorLock(String serial, String address, String name, String activeKey, String gmSecretKey) {
        this.serial = serial;
        this.address = address;
        this.name = name;
        this.active_key = activeKey;
        this.gm_secret_key = gmSecretKey;
    }

    public String getSerial() {
        return serial;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getActive_key() {
        return active_key;
    }

    public String getGm_secret_key() {
        return gm_secret_key;
    }

    public boolean isOpen() {
        return open;
    }

    /** Times the lock opened. */
    public int getOpenCount() {
        return openCount;
    }

    /** Authentications refused for a wrong key. */
    public int getRefusedCount() {
        return refusedCount;
    }

    public boolean isConnected() {
        return central != null;
    }

    public boolean isInRange() {
        return inRange;
    }

    /** Out of range the lock is neither found nor connectable; a connected phone sees the link drop (status 32). */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange && central != null) {
            Central c = central;
            detach();
            c.onDropped();
        }
    }

    /** Delay from "open" until the lock closes by itself and reports 82/00. */
    public void setRelockMs(long relockMs) {
        this.relockMs = relockMs;
    }

    /** Advertising data: flags, complete local name, then manufacturer data = company id 0xFFFF + serial (last item). */
    public byte[] scanRecord() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(2);
        o.write(0x01);
        o.write(0x06);
        byte[] n = name.getBytes(StandardCharsets.UTF_8), s = serial.getBytes(StandardCharsets.UTF_8);
        o.write(n.length + 1);
        o.write(0x09);
        o.write(n, 0, n.length);
        o.write(s.length + 3);
        o.write(0xFF);
        o.write(0xFF);
        o.write(0xFF);
        o.write(s, 0, s.length);
        return o.toByteArray();
    }

    public BleGattProfile profile() {
        List<BleGattService> services = new ArrayList<>();
        services.add(new BleGattService(SERVICE, Arrays.asList(
                new BleGattCharacter(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE),
                new BleGattCharacter(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY))));
        services.add(new BleGattService(INFO, Arrays.asList(
                new BleGattCharacter(FIRMWARE, BluetoothGattCharacteristic.PROPERTY_READ))));
        return new BleGattProfile(services);
    }

    /** A phone connected: a new session starts. */
    public void attach(Central central) {
        this.central = central;
        sessionKey = null;
        inbox.reset();
    }

    public void detach() {
        central = null;
        sessionKey = null;
    }

    public byte[] read(UUID service, UUID character) {
        return INFO.equals(service) && FIRMWARE.equals(character) ? FIRMWARE_VERSION.getBytes(StandardCharsets.US_ASCII) : null;
    }

    /** One frame written to FEC1; a message is handled when its last frame (bit 0x80 clear) arrives. */
    public void write(UUID service, UUID character, byte[] frame) {
        if (!SERVICE.equals(service) || !WRITE.equals(character) || frame.length < 2) {
            return;
        }
        inbox.write(frame, 2, Math.min(frame[1] & 0xFF, frame.length - 2));
        if ((frame[0] & 0x80) != 0) {
            return;
        }
        byte[] m = inbox.toByteArray();
        inbox.reset();
        if (m.length > 0 && m[0] == 0x00) {
            authenticate(m);
        } else if (m.length > 0 && m[0] == 0x01 && sessionKey != null) {
            command(Arrays.copyOfRange(m, 1, m.length));
        }
    }

    private void authenticate(byte[] m) {
        int opLen = m.length > 2 ? m[2] & 0xFF : 0;
        String hash1 = null;
        if (m.length == 3 + opLen + 8 + 16 + 2 && BLECommandlAgorithm.crcOk(m)) {
            String random = BLECommandlAgorithm.byte2hex(Arrays.copyOfRange(m, 3 + opLen, 11 + opLen));
            byte[] proof = Arrays.copyOfRange(m, 11 + opLen, 27 + opLen);
            for (String h : hashes()) {
                if (MessageDigest.isEqual(proof, BLECommandlAgorithm.proof(h, random))) {
                    hash1 = h;
                }
            }
            if (hash1 != null) {
                String dynamic = BLECommandlAgorithm.randomNumHex();
                sessionKey = BLECommandlAgorithm.sessionKey(hash1, random, dynamic);
                send(authReply(0x00, BLECommandlAgorithm.hexStrToBytes(dynamic)));
                return;
            }
        }
        refusedCount++;
        sessionKey = null;
        send(authReply(0x01, new byte[8]));
    }

    /** address(6) | 80 | code | dynamic(8) | crc: 18 bytes, one frame. */
    private byte[] authReply(int code, byte[] dynamic) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] a = BLECommandlAgorithm.hexStrToBytes(address.replace(":", ""));
        o.write(a, 0, 6);
        o.write(0x80);
        o.write(code);
        o.write(dynamic, 0, 8);
        return BLECommandlAgorithm.withCrc(o.toByteArray());
    }

    /** The hash1 values this lock accepts: V2 = SHA-1 of the active_key bytes, V1 = PAPAM(gm_secret_key). */
    private List<String> hashes() {
        List<String> h = new ArrayList<>();
        try {
            if (active_key != null && !active_key.isEmpty()) {
                h.add(BLECommandlAgorithm.byte2hex(MessageDigest.getInstance("SHA-1").digest(BLECommandlAgorithm.hexStrToBytes(active_key))));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (gm_secret_key != null && !gm_secret_key.isEmpty()) {
            h.add(BLECommandlAgorithm.PAPAM(gm_secret_key));
        }
        return h;
    }

    /** plain = type | opLen | op | papam | crc. Replies 00 (cannot decrypt) or 01 (bad crc) in the op position on errors. */
    private void command(byte[] sealed) {
        byte[] p = BLECommandlAgorithm.unseal(sessionKey, sealed);
        if (p == null) {
            reply(0x00, 0x00);
            return;
        }
        if (!BLECommandlAgorithm.crcOk(p) || p.length < 5) {
            reply(0x01, 0x00);
            return;
        }
        int op = p[2] & 0xFF;
        switch (op) {
            case 0x02: // open; closes by itself after relockMs
                open = true;
                openCount++;
                reply(0x82, 0x02);
                handler().removeCallbacks(relock);
                handler().postDelayed(relock, relockMs);
                break;
            case 0x04: // device information, in BleEntity's layout
                reply(0x84, 0x00, info());
                break;
            case 0x09: // parameters, in BleParamInfo's layout: 2 bytes count, then the values
                // The parameters are one fixed table in this stub, so every lock gives the same
                // values on every request.
                reply(0x89, 0x00, new byte[]{0, (byte) PARAMS.length}, PARAMS);
                break;
            default:
                reply(op | 0x80, 0x01);
        }
    }

    /** model 8 | hardware 3 | MCU 3 | SE 3 | motor 3 | SN 24 | SE SN 16 | sensor maker 1 | sensor id 8 | net id 4 | IMEI 15 | IMSI 15 | hw info 24. */
    private byte[] info() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // The model, version, sensor and hardware fields are fixed text in this stub, so they are
        // the same for every lock. Only SN and the SE SN vary, and the SE SN is the address bytes
        // padded with zeros.
        text(o, "NS-L1", 8);
        text(o, "1.0", 3);
        text(o, "1.2", 3);
        text(o, "1.0", 3);
        text(o, "1.1", 3);
        text(o, serial, 24);
        byte[] se = BLECommandlAgorithm.hexStrToBytes(address.replace(":", ""));
        o.write(se, 0, se.length);
        o.write(new byte[16 - se.length], 0, 16 - se.length);
        o.write(0x01);
        text(o, "FP-0001", 8);
        text(o, "", 4);
        text(o, "", 15);
        text(o, "", 15);
        text(o, "BLE " + FIRMWARE_VERSION, 24);
        return o.toByteArray();
    }

    private static void text(ByteArrayOutputStream o, String s, int len) {
        o.write(Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), len), 0, len);
    }

    private void reply(int op, int code, byte[]... data) {
        if (sessionKey == null) {
            return;
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(op);
        o.write(code);
        for (byte[] d : data) {
            o.write(d, 0, d.length);
        }
        send(BLECommandlAgorithm.seal(sessionKey, o.toByteArray()));
    }

    /** Notifies the message frame by frame on FEC2 while a phone is connected. */
    private void send(byte[] message) {
        List<String> frames = BLECommandlAgorithm.packets(message);
        handler().postDelayed(() -> {
            for (String f : frames) {
                if (central != null) {
                    central.onNotify(SERVICE, NOTIFY, BLECommandlAgorithm.hexStrToBytes(f));
                }
            }
        }, WORK);
    }

    private Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805F9B34FB");
    }
}
