// Stand-in for the Nations lock SDK: a time-based one-time password (RFC 6238, HMAC-SHA1, 30 s step).
package com.nations.nslocksdk;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Totp {
    private final String code;

    /**
     * @param key       shared secret; its text is the HMAC key (ASCII bytes, as in the RFC 6238 vectors)
     * @param timestamp Unix time in seconds
     * @param digit     number of digits (e.g. 6 or 8)
     */
    public Totp(String key, long timestamp, int digit) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(timestamp / 30).array());
            int o = h[h.length - 1] & 0x0F;
            int bin = ((h[o] & 0x7F) << 24) | ((h[o + 1] & 0xFF) << 16) | ((h[o + 2] & 0xFF) << 8) | (h[o + 3] & 0xFF);
            StringBuilder s = new StringBuilder(Long.toString(bin % (long) Math.pow(10, digit)));
            while (s.length() < digit) {
                s.insert(0, '0');
            }
            code = s.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The code, zero-padded to the number of digits. */
    @Override
    public String toString() {
        return code;
    }
}
