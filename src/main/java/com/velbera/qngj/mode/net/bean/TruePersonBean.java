/*
 * Carries the reply to the name and ID check: only a numeric code and a msg, with no data field to
 * read.
 */
package com.velbera.qngj.mode.net.bean;

/**
 * Name and ID number check answer; msg tells the outcome.
 */
public class TruePersonBean {
    private int code;
    private String msg;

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
}
