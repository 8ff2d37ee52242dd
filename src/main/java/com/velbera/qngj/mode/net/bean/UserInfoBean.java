/*
 * Carries the profile reply: code and msg at the top level, and a nested DataBean with phone, nick
 * name and head image as strings. The accessors only read and write fields, so data stays null
 * until something sets it.
 */
package com.velbera.qngj.mode.net.bean;

/**
 * Profile of the user (mobileInfo); head_img is Base64.
 */
public class UserInfoBean {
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
     * Holds the profile itself. The accessor names keep the underscores of nick_name and head_img.
     */
    public static class DataBean {
        private String phone;
        private String nick_name;
        private String head_img;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }
    }
}
