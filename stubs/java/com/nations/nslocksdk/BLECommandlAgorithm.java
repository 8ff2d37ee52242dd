// Stand-in for the Nations lock SDK codec: a protocol of our own, written from its callers (framing, authentication, session key, AES commands).
package com.nations.nslocksdk;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Framing: a message is cut into frames of at most 20 bytes, header [0x80 if more frames follow | index, payload length]
 * followed by up to 18 payload bytes; the frames are sent as hex text.
 * Phone to lock: authentication = 00 | type | opLen | op | random(8) | proof(16) | crc;
 * command = 01 | IV(16) | AES-128-CBC(session key, type | opLen | op | papam bytes | crc).
 * Lock to phone: authentication reply (one frame) = lock address(6) | 80 | code | dynamic value(8) | crc;
 * any other reply = IV(16) | AES-128-CBC(session key, op|0x80 | code | data | crc).
 * hash1 is 20 bytes of hex: SHA-1 of the V2 activeKey bytes, or PAPAM of a V1 key.
 * proof = SHA-256("auth" | hash1 | random)[0..16); session key = SHA-256("session" | hash1 | random | dynamic)[0..16).
 * crc is CRC-16/CCITT-FALSE, big-endian, over the bytes before it.
 */
public class BLECommandlAgorithm {
    private static final int PAYLOAD = 18;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** "0aFF" gives {0x0A, 0xFF}; a trailing odd character is ignored. */
    public static byte[] hexStrToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Upper-case hex. */
    public static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    /** 8 random bytes as hex. */
    public static String randomNumHex() {
        byte[] b = new byte[8];
        RANDOM.nextBytes(b);
        return byte2hex(b);
    }

    /** hash1 of a V1 key: the first 20 bytes of SHA-256 over the key text; "" for an empty key (key expired). */
    public static String PAPAM(String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        return byte2hex(Arrays.copyOf(sha256(key.getBytes(StandardCharsets.UTF_8)), 20));
    }

    /** Frames of the authentication request. */
    public static List<String> auto(String hash1, int type, byte[] op, String random) {
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        m.write(0x00);
        m.write(type);
        m.write(op.length);
        m.write(op, 0, op.length);
        byte[] r = hexStrToBytes(random);
        m.write(r, 0, r.length);
        byte[] p = proof(hash1, random);
        m.write(p, 0, p.length);
        return packets(withCrc(m.toByteArray()));
    }

    /** Frames of an encrypted command; null before a session key exists. papam is hex (may be null). */
    public static List<String> command(int type, byte[] op, String papam, String sessionKey) {
        if (sessionKey == null || sessionKey.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.write(type);
        plain.write(op.length);
        plain.write(op, 0, op.length);
        byte[] p = hexStrToBytes(papam);
        plain.write(p, 0, p.length);
        byte[] sealed = seal(sessionKey, plain.toByteArray());
        byte[] m = new byte[sealed.length + 1];
        m[0] = 0x01;
        System.arraycopy(sealed, 0, m, 1, sealed.length);
        return packets(m);
    }

    /** 16-byte AES key as hex, from hash1, the phone's random and the lock's dynamic value (all hex). */
    public static String sessionKey(String hash1, String random, String dynamic) {
        return byte2hex(Arrays.copyOf(sha256("session".getBytes(StandardCharsets.UTF_8), hexStrToBytes(hash1),
                hexStrToBytes(random), hexStrToBytes(dynamic)), 16));
    }

    /**
     * Decrypts a joined reply payload (hex) and gives it as lower-case hex without its crc: op and code first.
     * "0000" when it cannot be decrypted (data check failed), "0100" when its crc is wrong.
     */
    public static String parseResult(String data, String sessionKey) {
        byte[] plain = unseal(sessionKey, hexStrToBytes(data));
        if (plain == null) {
            return "0000";
        }
        if (!crcOk(plain)) {
            return "0100";
        }
        return byte2hex(Arrays.copyOf(plain, plain.length - 2)).toLowerCase();
    }

    /** Proof that the sender knows hash1, bound to the random. */
    public static byte[] proof(String hash1, String random) {
        return Arrays.copyOf(sha256("auth".getBytes(StandardCharsets.UTF_8), hexStrToBytes(hash1), hexStrToBytes(random)), 16);
    }

    /** Cuts a message into frames (hex). */
    public static List<String> packets(byte[] message) {
        List<String> frames = new ArrayList<>();
        int count = Math.max(1, (message.length + PAYLOAD - 1) / PAYLOAD);
        for (int i = 0; i < count; i++) {
            int off = i * PAYLOAD, n = Math.min(PAYLOAD, message.length - off);
            byte[] f = new byte[n + 2];
            f[0] = (byte) ((i < count - 1 ? 0x80 : 0) | (i & 0x7F));
            f[1] = (byte) n;
            System.arraycopy(message, off, f, 2, n);
            frames.add(byte2hex(f));
        }
        return frames;
    }

    /** IV | AES-128-CBC(key, plain | crc). */
    public static byte[] seal(String sessionKey, byte[] plain) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hexStrToBytes(sessionKey), "AES"), new IvParameterSpec(iv));
            byte[] ct = c.doFinal(withCrc(plain));
            byte[] out = Arrays.copyOf(iv, 16 + ct.length);
            System.arraycopy(ct, 0, out, 16, ct.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The decrypted bytes (crc still at the end), or null when they cannot be decrypted with this key. */
    public static byte[] unseal(String sessionKey, byte[] sealed) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hexStrToBytes(sessionKey), "AES"),
                    new IvParameterSpec(Arrays.copyOf(sealed, 16)));
            return c.doFinal(sealed, 16, sealed.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] withCrc(byte[] b) {
        int crc = crc16(b, b.length);
        byte[] out = Arrays.copyOf(b, b.length + 2);
        out[b.length] = (byte) (crc >> 8);
        out[b.length + 1] = (byte) crc;
        return out;
    }

    public static boolean crcOk(byte[] b) {
        int n = b.length - 2;
        return n >= 0 && crc16(b, n) == (((b[n] & 0xFF) << 8) | (b[n + 1] & 0xFF));
    }

    private static int crc16(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            for (byte[] p : parts) {
                d.update(p);
            }
            return d.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
