/*
 * Carries the update reply: code, msg and a list of version entries, each holding a version
 * string, a download url and a content text. Nothing here orders or filters that list.
 */
package com.velbera.qngj.mode.net.bean;

import java.util.List;

/**
 * Latest app versions (getUpdateInfo); the first entry is used.
 */
public class VersionCheckBean {
    private int code;
    private String msg;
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

    /**
     * Returns the stored list itself rather than a copy, so callers read and change the same list.
     * It is null until set.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String version;
        private String url;
        private String content;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
