/*
 * Holds a code and a list of entries. Each entry pairs a name and an order state with its own list
 * of Wi-Fi items, and each item carries a name, password, ids and timestamps. Everything is plain
 * stored state with no checks or conversion. WifiItem's setters and setOrder_states return the
 * object so fields can be set in one chained expression, while the other setters return nothing.
 */
package com.velbera.qngj.mode.net.bean;

import java.util.List;

public class WifiListBean {

    private int code;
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

        private String net_house_name;
        /**
         * Kept as a String here, unlike the int order_states in MyOrderBean.DataBean.
         */
        private String order_states;
        /**
         * Null until setHouseWifiList runs; the getter returns this same list object, so edits
         * through it change this entry.
         */
        private List<WifiItem> houseWifiList;

        public String getOrder_states() {
            return order_states;
        }

        /**
         * Returns this entry, unlike the other two setters of DataBean, which return nothing.
         */
        public DataBean setOrder_states(String order_states) {
            this.order_states = order_states;
            return this;
        }

        public String getNet_house_name() {
            return net_house_name;
        }

        public void setNet_house_name(String net_house_name) {
            this.net_house_name = net_house_name;
        }

        public List<WifiItem> getHouseWifiList() {
            return houseWifiList;
        }

        public void setHouseWifiList(List<WifiItem> houseWifiList) {
            this.houseWifiList = houseWifiList;
        }

        /**
         * Every setter returns this item, so a new item can be built as new
         * WifiItem().setId(1).setWifi_name(name) in one expression.
         */
        public static class WifiItem {

            /**
             * Both timestamps are plain Strings; nothing here parses, compares or orders them.
             */
            private String create_time;
            /**
             * An int, while net_house_id and operator_id are Strings.
             */
            private int id;
            private String net_house_id;
            private String operator_id;
            private String update_time;
            private String wifi_name;
            private String wifi_password;

            public String getCreate_time() {
                return create_time;
            }

            public WifiItem setCreate_time(String create_time) {
                this.create_time = create_time;
                return this;
            }

            public int getId() {
                return id;
            }

            public WifiItem setId(int id) {
                this.id = id;
                return this;
            }

            public String getNet_house_id() {
                return net_house_id;
            }

            public WifiItem setNet_house_id(String net_house_id) {
                this.net_house_id = net_house_id;
                return this;
            }

            public String getOperator_id() {
                return operator_id;
            }

            public WifiItem setOperator_id(String operator_id) {
                this.operator_id = operator_id;
                return this;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public WifiItem setUpdate_time(String update_time) {
                this.update_time = update_time;
                return this;
            }

            public String getWifi_name() {
                return wifi_name;
            }

            public WifiItem setWifi_name(String wifi_name) {
                this.wifi_name = wifi_name;
                return this;
            }

            public String getWifi_password() {
                return wifi_password;
            }

            public WifiItem setWifi_password(String wifi_password) {
                this.wifi_password = wifi_password;
                return this;
            }
        }
    }
}
