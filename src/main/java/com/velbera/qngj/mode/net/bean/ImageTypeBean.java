/*
 * Gson target whose data list pairs an int type_id with a display name.
 */
package com.velbera.qngj.mode.net.bean;

import java.util.List;

/**
 * Document types that OCR accepts (XyOcrTypes).
 */
public class ImageTypeBean {
    private int code;
    private String msg;
    /**
     * Null when the key is absent, and empty when the server sends an empty array.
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
         * Parsed as an int, so a quoted number such as "2" is still accepted by Gson, but a
         * fractional one fails.
         */
        private int type_id;
        private String name;

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
