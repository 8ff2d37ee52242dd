/*
 * Gson target whose data object carries phone, card and name as strings. Callers must check
 * getData() for null before reading any of them.
 */
package com.velbera.qngj.mode.net.bean;

/**
 * Masked identity bound to an EID (getFuzzyInformation); data is null when none.
 */
public class EidInfoBean {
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

    /**
     * Each field is filled only if its key is present, so any one of them can be null
     * independently.
     */
    public static class DataBean {
        private String phone;
        private String card;
        private String name;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
