/*
 * Gson target whose data object holds a single mac string.
 */
package com.velbera.qngj.mode.net.bean;

/**
 * Lock of an order (switchLock); data.mac holds the lock serial.
 */
public class SwitchLookBean {
    private int code;
    private String msg;
    /**
     * Null when the key is absent, so check it before calling getMac.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Filled only from the key "mac", matched by field name.
         */
        private String mac;

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }
    }
}
