/*
 * Holds the parsed reply of selectWxOrderByOauth_Code: a status code, a message and one order,
 * whose nested list holds the people attached to it. The beans do no parsing or validation
 * themselves; a JSON converter fills the fields, and callers read them through getters.
 */
package com.velbera.qngj.mode.net.bean;

import java.util.List;

/**
 * 查询订单情况
 */
public class CodeOrderBean {

    /**
     * Stays null unless the reply supplies it or setData is called, so read getCode and check data
     * for null before use.
     */
    private DataBean data;
    /**
     * A primitive int, so an absent code reads as 0 and cannot be told apart from a real 0.
     */
    private int code;
    private String msg;

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the bean itself so calls can chain, while the other setters here return void.
     */
    public CodeOrderBean setMsg(String msg) {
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

    /**
     * Holds one order's details. Dates, day counts and prices are all strings, so callers parse or
     * format them. With a name-based converter such as Gson, each field name must match its JSON
     * key exactly, including the mixed case of check_in_MMdd and differentDays.
     */
    public static class DataBean {

        private String check_in_MMdd;
        private String check_in_date;
        private String check_in_week;
        private String check_out_MMdd;
        private String check_out_date;
        private String check_out_week;
        /**
         * A string, not a number: a caller doing arithmetic must parse it and handle a null or
         * non-numeric value.
         */
        private String differentDays;
        private String house_type;
        private String net_house_addr;
        private String net_house_name;
        private String order_date;
        private String order_id;
        /**
         * The only numeric field of the order, so an absent state reads as 0; comparisons against
         * it must treat 0 as a possible default.
         */
        private int order_states;
        /**
         * Kept as text, so no rounding happens in the bean; converting it to double for sums would
         * introduce binary rounding.
         */
        private String total_prices;
        /**
         * Stays null unless filled, so iterate only after a null check; an empty list and a
         * missing list are distinct cases.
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

        /**
         * Returns the field itself, not a copy, so changes a caller makes to the list show up in
         * this bean.
         */
        public List<OrderUserListBean> getOrderUserList() {
            return orderUserList;
        }

        public void setOrderUserList(List<OrderUserListBean> orderUserList) {
            this.orderUserList = orderUserList;
        }

        /**
         * One person attached to the order: reserve name, phone, id type and id number, plus the
         * openid and order_id that tie the row back to the order calls in WebApi.
         */
        public static class OrderUserListBean {

            private int id;
            /**
             * An int flag rather than a boolean, so absence reads as 0, and the bean does not
             * limit it to 0 and 1.
             */
            private int is_authentication;
            private String net_house_id;
            private String openid;
            private String operator_id;
            /**
             * Repeats the parent order's order_id on each person; nothing here checks that the two
             * agree.
             */
            private String order_id;
            private String reserve_id_num;
            private String reserve_id_type;
            private String reserve_name;
            private String reserve_phone;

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
