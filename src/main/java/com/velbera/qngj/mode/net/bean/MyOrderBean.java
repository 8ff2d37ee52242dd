/*
 * Holds an order listing as plain mutable state: a numeric code, a message and a list of orders,
 * where each order carries its own list of people. Values go in and out only through the getters
 * and setters. Nothing is validated, converted or copied, so each getter returns exactly what its
 * setter stored, and unset fields stay null, 0 or false. setMsg and OrderUserListBean.setCheck
 * return the bean so calls can be chained, while the other setters return nothing.
 */
package com.velbera.qngj.mode.net.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderBean {

    /**
     * Stays 0 until setCode is called, so a 0 here cannot be told apart from a code that was never
     * set.
     */
    private int code;
    /**
     * Null until setData runs; getData returns this same list object, so changes made through it
     * change the bean.
     */
    private List<DataBean> data;
    private String msg;

    public String getMsg() {
        return msg;
    }

    /**
     * Returns this bean, unlike setCode and setData, so it can start or continue a chain of calls.
     */
    public MyOrderBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }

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

    /**
     * One order. No field is derived from another, so whoever fills the bean must keep the fields
     * consistent with each other.
     */
    public static class DataBean {

        private String check_in_MMdd;
        private String check_in_date;
        private String check_in_week;
        private String check_out_MMdd;
        private String check_out_date;
        private String check_out_week;
        /**
         * Held as a String, like the price, brokerage and income fields below. Any arithmetic
         * needs parsing first, and a null or non-numeric value fails at that point rather than
         * here.
         */
        private String differentDays;
        private String house_type;
        private String net_house_addr;
        private String net_house_name;
        private String net_house_password;
        /**
         * The three authentication fields are separate ints with no range check; each defaults to
         * 0 and is stored exactly as given.
         */
        private int is_authentication;
        private int is_authentication_one;
        private int is_authentication_two;
        private String oauth_code;
        private String openid;
        private String order_brokerage;
        private String order_date;
        private String order_id;
        private String order_income;
        /**
         * An int here, whereas WifiListBean.DataBean keeps its field of the same name as a String,
         * so values from the two beans need converting before they are compared.
         */
        private int order_states;
        private String total_prices;
        /**
         * Null until setOrderUserList is called.
         */
        private List<OrderUserListBean> orderUserList;

        public String getCheck_in_MMdd() {
            return check_in_MMdd;
        }

        public void setCheck_in_MMdd(String check_in_MMdd) {
            this.check_in_MMdd = check_in_MMdd;
        }

        public String getCheck_in_date() {
            return check_in_date;
        }

        public void setCheck_in_date(String check_in_date) {
            this.check_in_date = check_in_date;
        }

        public String getCheck_in_week() {
            return check_in_week;
        }

        public void setCheck_in_week(String check_in_week) {
            this.check_in_week = check_in_week;
        }

        public String getCheck_out_MMdd() {
            return check_out_MMdd;
        }

        public void setCheck_out_MMdd(String check_out_MMdd) {
            this.check_out_MMdd = check_out_MMdd;
        }

        public String getCheck_out_date() {
            return check_out_date;
        }

        public void setCheck_out_date(String check_out_date) {
            this.check_out_date = check_out_date;
        }

        public String getCheck_out_week() {
            return check_out_week;
        }

        public void setCheck_out_week(String check_out_week) {
            this.check_out_week = check_out_week;
        }

        public String getDifferentDays() {
            return differentDays;
        }

        public void setDifferentDays(String differentDays) {
            this.differentDays = differentDays;
        }

        public String getHouse_type() {
            return house_type;
        }

        public void setHouse_type(String house_type) {
            this.house_type = house_type;
        }

        public int getIs_authentication() {
            return is_authentication;
        }

        public void setIs_authentication(int is_authentication) {
            this.is_authentication = is_authentication;
        }

        public int getIs_authentication_one() {
            return is_authentication_one;
        }

        public void setIs_authentication_one(int is_authentication_one) {
            this.is_authentication_one = is_authentication_one;
        }

        public int getIs_authentication_two() {
            return is_authentication_two;
        }

        public void setIs_authentication_two(int is_authentication_two) {
            this.is_authentication_two = is_authentication_two;
        }

        public String getNet_house_addr() {
            return net_house_addr;
        }

        public void setNet_house_addr(String net_house_addr) {
            this.net_house_addr = net_house_addr;
        }

        public String getNet_house_name() {
            return net_house_name;
        }

        public void setNet_house_name(String net_house_name) {
            this.net_house_name = net_house_name;
        }

        public String getNet_house_password() {
            return net_house_password;
        }

        public void setNet_house_password(String net_house_password) {
            this.net_house_password = net_house_password;
        }

        public String getOauth_code() {
            return oauth_code;
        }

        public void setOauth_code(String oauth_code) {
            this.oauth_code = oauth_code;
        }

        public String getOrder_brokerage() {
            return order_brokerage;
        }

        public void setOrder_brokerage(String order_brokerage) {
            this.order_brokerage = order_brokerage;
        }

        public String getOrder_date() {
            return order_date;
        }

        public void setOrder_date(String order_date) {
            this.order_date = order_date;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_income() {
            return order_income;
        }

        public void setOrder_income(String order_income) {
            this.order_income = order_income;
        }

        public int getOrder_states() {
            return order_states;
        }

        public void setOrder_states(int order_states) {
            this.order_states = order_states;
        }

        public String getTotal_prices() {
            return total_prices;
        }

        public void setTotal_prices(String total_prices) {
            this.total_prices = total_prices;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        /**
         * Hands back the stored list itself, so adding or removing entries through it changes this
         * order directly.
         */
        public List<OrderUserListBean> getOrderUserList() {
            return orderUserList;
        }

        public void setOrderUserList(List<OrderUserListBean> orderUserList) {
            this.orderUserList = orderUserList;
        }

        /**
         * The only type in this file that implements Serializable. Its fields are all primitives
         * or Strings, so it can be written with Java serialization, while MyOrderBean and DataBean
         * cannot be serialized that way.
         */
        public static class OrderUserListBean implements Serializable {
            /**
             * Defaults to false and changes only through setCheck; no other field reads or sets
             * it.
             */
            private boolean isCheck;
            /**
             * Kept as an int, while order_id and the other ids below are Strings.
             */
            private int id;
            private int is_authentication;
            private String net_house_id;
            private String openid;
            private String operator_id;
            private String order_id;
            private String reserve_id_num;
            private String reserve_id_type;
            private String reserve_name;
            private String reserve_phone;

            /**
             * Java allows a method and a field to share a name, and this method is the getter that
             * reads the flag.
             */
            public boolean isCheck() {
                return isCheck;
            }

            /**
             * Stores the flag and returns this bean so a selection change can be chained with
             * further calls.
             */
            public OrderUserListBean setCheck(boolean check) {
                isCheck = check;
                return this;
            }


            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getIs_authentication() {
                return is_authentication;
            }

            public void setIs_authentication(int is_authentication) {
                this.is_authentication = is_authentication;
            }

            public String getNet_house_id() {
                return net_house_id;
            }

            public void setNet_house_id(String net_house_id) {
                this.net_house_id = net_house_id;
            }

            public String getOpenid() {
                return openid;
            }

            public void setOpenid(String openid) {
                this.openid = openid;
            }

            public String getOperator_id() {
                return operator_id;
            }

            public void setOperator_id(String operator_id) {
                this.operator_id = operator_id;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getReserve_id_num() {
                return reserve_id_num;
            }

            public void setReserve_id_num(String reserve_id_num) {
                this.reserve_id_num = reserve_id_num;
            }

            public String getReserve_id_type() {
                return reserve_id_type;
            }

            public void setReserve_id_type(String reserve_id_type) {
                this.reserve_id_type = reserve_id_type;
            }

            public String getReserve_name() {
                return reserve_name;
            }

            public void setReserve_name(String reserve_name) {
                this.reserve_name = reserve_name;
            }

            public String getReserve_phone() {
                return reserve_phone;
            }

            public void setReserve_phone(String reserve_phone) {
                this.reserve_phone = reserve_phone;
            }
        }
    }
}
