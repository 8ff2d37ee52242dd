/*
 * Turns a hex string of lock device information into text fields read at fixed hex offsets. The
 * first 4 hex characters (2 bytes) are skipped. Most ranges are converted from hex to bytes and
 * then to text that ends at the first padding byte. SE_SN and zwcs are kept as raw hex.
 */
package com.inuker.bluetooth.library.nations;

import com.nations.nslocksdk.BLECommandlAgorithm;

public class BleEntity {

    //设备型号
    private String deviceModel;
    //硬件版本
    private String hardVersion;
    //MCU版本
    private String MCUVersion;
    //SE版本
    private String SEVersion;
    //电机版本
    private String DJVersion;
    //锁SN
    private String SN;
    //SE SN
    private String SE_SN;
    //指纹传感器生产厂家
    private String zwcs;
    //指纹传感器芯片ID
    private String zwcsID;
    //网络模块ID
    private String netID;
    //IMEI
    private String IMEI;
    //IMSI
    private String IMSI;
    //电池电量
    private String battery;
    //硬件信息
    private String hwInfo;

    /**
     * hex must be at least 210 characters long, or an earlier substring throws
     * StringIndexOutOfBoundsException. For example, deviceModel is hex 4–20, which is 8 bytes.
     */
    public BleEntity(String hex) {
        deviceModel = parse(hex.substring(4, 20));
        hardVersion = parse(hex.substring(20, 26));
        MCUVersion = parse(hex.substring(26, 32));
        SEVersion = parse(hex.substring(32, 38));
        DJVersion = parse(hex.substring(38, 44));
        SN = parse(hex.substring(44, 92));
        // Stored as the raw 32-character hex, without text conversion.
        SE_SN = hex.substring(92, 124);
        zwcs = hex.substring(124, 126);
        zwcsID = parse(hex.substring(126, 142));
        netID = parse(hex.substring(142, 150));
        IMEI = parse(hex.substring(150, 180));
        IMSI = parse(hex.substring(180, 210));
        try {
            // With input shorter than 258 characters, the exception is printed and hwInfo stays
            // null.
            hwInfo = parse(hex.substring(210, 258));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String parse(String hex) {
        return byteToStr(BLECommandlAgorithm.hexStrToBytes(hex));
    }


    /**
     * Stops at the first 0x00 or 0xFF byte, so bytes 41 42 00 43 give "AB". Each byte is cast
     * straight to char, so bytes 0x80–0xFE sign-extend to U+FF80–U+FFFE instead of being decoded
     * with a charset.
     */
    public static String byteToStr(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        char[] hexChar = new char[buf.length];
        for (int i = 0; i < buf.length; i++) {
            if (buf[i] == (byte) 0x00 || buf[i] == (byte) 0xFF) {
                break;
            }
            sb.append((char) buf[i]);

        }
        return sb.toString();
    }


    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public String getMCUVersion() {
        return MCUVersion;
    }

    public void setMCUVersion(String MCUVersion) {
        this.MCUVersion = MCUVersion;
    }

    public String getSEVersion() {
        return SEVersion;
    }

    public void setSEVersion(String SEVersion) {
        this.SEVersion = SEVersion;
    }

    public String getDJVersion() {
        return DJVersion;
    }

    public void setDJVersion(String DJVersion) {
        this.DJVersion = DJVersion;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getSE_SN() {
        return SE_SN;
    }

    public void setSE_SN(String SE_SN) {
        this.SE_SN = SE_SN;
    }

    public String getZwcs() {
        return zwcs;
    }

    public void setZwcs(String zwcs) {
        this.zwcs = zwcs;
    }

    public String getZwcsID() {
        return zwcsID;
    }

    public void setZwcsID(String zwcsID) {
        this.zwcsID = zwcsID;
    }

    public String getNetID() {
        return netID;
    }

    public void setNetID(String netID) {
        this.netID = netID;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getIMSI() {
        return IMSI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getHwInfo() {
        return hwInfo;
    }

    public void setHwInfo(String hwInfo) {
        this.hwInfo = hwInfo;
    }

    @Override
    public String toString() {
        // deviceModel is printed under the lockID label, and battery is not included.
        return String.format("lockID:%s ~ hardVersion:%s ~ MCUVersion:%s ~ SEersion:%s ~ DJersion:%s ~ SN:%s ~ SE_SN:%s ~ zwcs:%s ~ zwcsID：%s ~ " +
                        "netID:%s ~ IMEI:%s ~ IMSI:%s ~ hwInfo:%s",
                deviceModel, hardVersion, MCUVersion, SEVersion, DJVersion, SN, SE_SN,
                zwcs, zwcsID, netID, IMEI, IMSI, hwInfo);

    }
}
