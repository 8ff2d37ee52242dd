/*
 * Gson target for the token reply. Only access_token is read, matched by field name, and every
 * other key is ignored.
 */
package com.velbera.qngj.mode.net.bean;

/**
 * Token answer of the face API (client-credentials grant).
 */
public class AccessTokenBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
