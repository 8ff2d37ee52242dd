/*
 * Carries one server reply whose data field holds the temporary password as a single string, next
 * to the numeric code and msg. The accessors only read and write the fields.
 */
package com.velbera.qngj.mode.net.bean;

/**
 * Temporary lock password (editGuoMinLock / editGuoMinLockV2) in data.
 */
public class TempPwdBean {
    private int code;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
