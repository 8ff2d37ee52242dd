/*
 * Holds a list of people as a numeric code plus a list of entries, each entry a set of plain
 * fields read and written through getters and setters with no validation, copying or conversion.
 */
package com.velbera.qngj.mode.net.bean;

import java.util.List;

public class PersonListBean {

    private int code;
    /**
     * Null until setData runs; getData returns the stored list itself, not a copy.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Defaults to false and is read with getCheck rather than isCheck, unlike the flag in
         * MyOrderBean.DataBean.OrderUserListBean.
         */
        private boolean isCheck;
        private String careate_date;
        private String document_type;
        private String fellow_name;
        private String fellow_num;
        private String fellow_phone;
        private String openid;
        private String residentId;
        /**
         * A String kept apart from the boolean isCheck; setting one never changes the other.
         */
        private String selected;

        public boolean getCheck() {
            return isCheck;
        }

        /**
         * Stores the flag and returns the new value, not the bean, so it cannot be chained the way
         * OrderUserListBean.setCheck can.
         */
        public boolean setCheck(boolean check) {
            isCheck = check;
            return isCheck;
        }

        public String getCareate_date() {
            return careate_date;
        }

        public void setCareate_date(String careate_date) {
            this.careate_date = careate_date;
        }

        public String getDocument_type() {
            return document_type;
        }

        public void setDocument_type(String document_type) {
            this.document_type = document_type;
        }

        public String getFellow_name() {
            return fellow_name;
        }

        public void setFellow_name(String fellow_name) {
            this.fellow_name = fellow_name;
        }

        public String getFellow_num() {
            return fellow_num;
        }

        public void setFellow_num(String fellow_num) {
            this.fellow_num = fellow_num;
        }

        public String getFellow_phone() {
            return fellow_phone;
        }

        public void setFellow_phone(String fellow_phone) {
            this.fellow_phone = fellow_phone;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getResidentId() {
            return residentId;
        }

        public void setResidentId(String residentId) {
            this.residentId = residentId;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }
    }
}
