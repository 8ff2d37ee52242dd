/*
 * Shared Gson shape for replies that carry only code and msg. Missing keys leave 0 and null.
 */
package com.velbera.qngj.mode.net.bean;

/**
 * Plain answer carrying only code and msg.
 */
public class CommonBean {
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
