/*
 * Nested Gson target that mirrors the reply: data holds houseList, and each entry holds an id and
 * a display name, both strings. Any level is null when its key is absent, so reading
 * getData().getHouseList() needs a null check at each step.
 */
package com.velbera.qngj.mode.net.bean;

import java.util.List;

/**
 * Houses the user can report a problem about (selectHouseMessage).
 */
public class CsBean {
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
         * May be null or empty. Gson creates the list only when the key is present.
         */
        private List<HouseListBean> houseList;

        public List<HouseListBean> getHouseList() {
            return houseList;
        }

        public void setHouseList(List<HouseListBean> houseList) {
            this.houseList = houseList;
        }

        public static class HouseListBean {
            /**
             * Snake-case names are kept because Gson matches JSON keys to field names. Renaming a
             * field without a SerializedName annotation leaves it null.
             */
            private String net_house_id;
            private String net_house_name;

            public String getNet_house_id() {
                return net_house_id;
            }

            public void setNet_house_id(String net_house_id) {
                this.net_house_id = net_house_id;
            }

            public String getNet_house_name() {
                return net_house_name;
            }

            public void setNet_house_name(String net_house_name) {
                this.net_house_name = net_house_name;
            }
        }
    }
}
