/*
 * Decodes a hex-encoded lock parameter reply into nine integer settings, one byte each, which
 * callers then read or change through getters and setters. Parsing runs in the constructor, so
 * each instance holds the decoded bytes until a setter overwrites a field. toString joins all nine
 * as name=value pairs separated by " ~ ".
 */
package com.inuker.bluetooth.library.nations;

import com.inuker.bluetooth.library.beacon.BeaconParser;
import com.nations.nslocksdk.BLECommandlAgorithm;

public class BleParamInfo {
    private int voice;//语音
    private int language;//语言
    private int open_type;//开门方式
    private int anti_prying_warm;//防撬报警
    private int dynamic_pwd;// 动态密码
    private int open_direction;//开门方向
    private int ble;
    private int net;
    private int open_time;//开门时长

    /**
     * Parsing happens here, so an exception from the hex conversion or the parser surfaces from
     * the constructor.
     */
    public BleParamInfo(String data){
        parse(data);
    }

    private void parse(String data){
        BeaconParser parser = new BeaconParser(BLECommandlAgorithm.hexStrToBytes(data));
        // 跳过前四个字节
        parser.readByte();
        parser.readByte();
        parser.readByte();
        parser.readByte();
        // After the skipped header the fields sit at fixed byte offsets: voice at 4, language at
        // 5, and so on up to open_time at 12. The payload therefore needs at least 13 bytes (26
        // hex characters), and reordering these reads would shift every value.
        voice = parser.readByte();
        language = parser.readByte();
        open_type = parser.readByte();
        anti_prying_warm = parser.readByte();
        dynamic_pwd = parser.readByte();
        open_direction = parser.readByte();
        ble = parser.readByte();
        net = parser.readByte();
        open_time = parser.readByte();
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public int getAnti_prying_warm() {
        return anti_prying_warm;
    }

    public void setAnti_prying_warm(int anti_prying_warm) {
        this.anti_prying_warm = anti_prying_warm;
    }

    public int getDynamic_pwd() {
        return dynamic_pwd;
    }

    public void setDynamic_pwd(int dynamic_pwd) {
        this.dynamic_pwd = dynamic_pwd;
    }

    public int getOpen_direction() {
        return open_direction;
    }

    public void setOpen_direction(int open_direction) {
        this.open_direction = open_direction;
    }

    public int getBle() {
        return ble;
    }

    public void setBle(int ble) {
        this.ble = ble;
    }

    public int getNet() {
        return net;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public int getOpen_time() {
        return open_time;
    }

    public void setOpen_time(int open_time) {
        this.open_time = open_time;
    }

    @Override
    public String toString() {
        return "voice=" + voice + " ~ " +
                "language=" + language + " ~ " +
                "open_type=" + open_type + " ~ " +
                "anti_prying_warm=" + anti_prying_warm + " ~ " +
                "dynamic_pwd=" + dynamic_pwd + " ~ " +
                "open_direction=" + open_direction + " ~ " +
                "ble=" + ble + " ~ " +
                "net=" + net + " ~ " +
                "open_time=" + open_time;
    }
}
