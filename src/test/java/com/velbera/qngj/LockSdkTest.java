/*
 * Plain JUnit checks of lock SDK calls, with no Android runtime: parsing parameter and device
 * payloads from hex strings, and TOTP codes.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;

import com.inuker.bluetooth.library.nations.BleEntity;
import com.inuker.bluetooth.library.nations.BleParamInfo;
import com.inuker.bluetooth.library.nations.NSBLEClient;

import org.junit.Test;

/** The lock SDK's calls for a caller: payload decoding and TOTP (plain JUnit). */
public class LockSdkTest {

    /**
     * Turns each char into two upper-case hex digits and pads with "00" to the field's byte
     * length; hex("1.0", 3) gives "312E30", and hex("", 4) gives eight zeros.
     */
    private static String hex(String text, int bytes) {
        StringBuilder s = new StringBuilder();
        for (char c : text.toCharArray()) s.append(String.format("%02X", (int) c));
        while (s.length() < 2 * bytes) s.append("00");
        return s.toString();
    }

    @Test
    public void paramInfoSkipsHeaderAndReadsFieldsInOrder() {
        // The leading header bytes are skipped, and each following byte is one field in order; the
        // last, 0F, prints as 15.
        BleParamInfo p = new BleParamInfo("8900000901020304050607080F");
        assertEquals("voice=1 ~ language=2 ~ open_type=3 ~ anti_prying_warm=4 ~ dynamic_pwd=5 ~ open_direction=6 ~ ble=7 ~ net=8 ~ open_time=15",
                p.toString());
    }

    @Test
    public void entityDecodesFixedFieldsAndOptionalHwInfo() {
        String se = "AABBCCDDEE01" + "00000000000000000000";
        // Fields sit at fixed byte widths in this order, so every value is padded to its width
        // with hex; se is sixteen bytes.
        String body = "8400" + hex("NS-L1", 8) + hex("1.0", 3) + hex("1.2", 3) + hex("1.0", 3) + hex("1.1", 3)
                + hex("NS10000003", 24) + se + "01" + hex("FP-0001", 8) + hex("", 4) + "FF" + hex("8612", 14) + hex("4600", 15);
        BleEntity e = new BleEntity(body);
        assertEquals("NS-L1", e.getDeviceModel());
        assertEquals("1.2", e.getMCUVersion());
        assertEquals("1.1", e.getDJVersion());
        assertEquals("NS10000003", e.getSN());
        assertEquals(se, e.getSE_SN());
        assertEquals("01", e.getZwcs());
        assertEquals("FP-0001", e.getZwcsID());
        assertEquals("", e.getIMEI()); // 0xFF ends a field
        assertEquals("4600", e.getIMSI());
        // The body ends before the hardware-info field, so it reads as null; appending a 24-byte
        // field makes it readable.
        assertNull(e.getHwInfo());
        assertEquals("BLE V1.0.0", new BleEntity(body + hex("BLE V1.0.0", 24)).getHwInfo());
    }

    @Test
    public void totpGivesRfc6238Sha1Vectors() {
        String key = "12345678901234567890";
        // Times and eight-digit codes are paired by index for the SHA-1 key.
        long[] t = {59, 1111111109, 1111111111, 1234567890, 2000000000, 20000000000L};
        String[] code = {"94287082", "07081804", "14050471", "89005924", "69279037", "65353130"};
        for (int i = 0; i < t.length; i++) assertEquals(code[i], NSBLEClient.totp(key, t[i]).toString());
        // The six-digit form for the same time is the last six digits of the eight-digit code
        // "07081804".
        assertEquals("081804", NSBLEClient.totp(key, 1111111109, 6).toString());
    }
}
