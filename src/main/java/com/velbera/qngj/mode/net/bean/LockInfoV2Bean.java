/*
 * Gson target for code, msg and a list of entries, each carrying one activeKey string.
 */
package com.velbera.qngj.mode.net.bean;

import java.util.List;

/**
 * Lock keys by lock (getGuoMinLockInfoV2); activeKey is hex.
 */
public class LockInfoV2Bean {
    private int code;
    private String msg;
    /**
     * Null when the key is absent, so check it before taking an entry.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as the hex text sent, not as bytes; any conversion happens at the caller.
         */
        private String activeKey;

        public String getActiveKey() {
            return activeKey;
        }

        public void setActiveKey(String activeKey) {
            this.activeKey = activeKey;
        }
    }
}
