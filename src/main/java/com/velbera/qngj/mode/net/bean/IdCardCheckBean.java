/*
 * Gson target whose data object holds the name and card number as strings. Check getData() for
 * null before reading either.
 */
package com.velbera.qngj.mode.net.bean;

/**
 * Document OCR answer (XyOcrBase64); data is null when nothing was read.
 */
public class IdCardCheckBean {
    private int code;
    private String msg;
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
         * Either field may be null on its own when its key is missing from data.
         */
        private String name;
        private String card;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }
    }
}
