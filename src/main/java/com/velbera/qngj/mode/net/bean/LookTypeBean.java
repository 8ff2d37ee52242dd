/*
 * Holds the reply of getLockType: a status code, a message and the lock data, which has brand
 * name, explanation and variety, an id, and two key strings. Read code and check data for null
 * before reading the keys, since a missing data object leaves getData returning null.
 */
package com.velbera.qngj.mode.net.bean;

public class LookTypeBean {

    private DataBean data;
    /**
     * Primitive, so a reply without code reads as 0.
     */
    private int code;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public LookTypeBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static class DataBean {

        private String brand_explain;
        private String brand_name;
        private String brand_variety;
        private String gm_secret_key;
        private String hls_secret_key;
        /**
         * An int, so an id missing from the reply reads as 0.
         */
        private int id;

        public String getHls_secret_key() {
            return hls_secret_key;
        }

        /**
         * Unlike the other DataBean setters, this one returns the bean for chaining.
         */
        public DataBean setHls_secret_key(String hls_secret_key) {
            this.hls_secret_key = hls_secret_key;
            return this;
        }

        public String getBrand_explain() {
            return brand_explain;
        }

        public void setBrand_explain(String brand_explain) {
            this.brand_explain = brand_explain;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getBrand_variety() {
            return brand_variety;
        }

        public void setBrand_variety(String brand_variety) {
            this.brand_variety = brand_variety;
        }

        public String getGm_secret_key() {
            return gm_secret_key;
        }

        /**
         * The parameter is named secret_key, but it fills gm_secret_key.
         */
        public void setGm_secret_key(String secret_key) {
            this.gm_secret_key = secret_key;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
