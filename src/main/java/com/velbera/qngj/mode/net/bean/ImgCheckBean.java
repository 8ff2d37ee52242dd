/*
 * Three-level Gson target: a list of cards, each with a list of items, and each item a desc and
 * content pair.
 */
package com.velbera.qngj.mode.net.bean;

import java.util.List;

/**
 * Card recognition result: cards, each with described items.
 */
public class ImgCheckBean {
    /**
     * Either list level may be null when its key is missing, so check before iterating.
     */
    private List<CardsinfoBean> cardsinfo;

    public List<CardsinfoBean> getCardsinfo() {
        return cardsinfo;
    }

    public void setCardsinfo(List<CardsinfoBean> cardsinfo) {
        this.cardsinfo = cardsinfo;
    }

    public static class CardsinfoBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {
            /**
             * Both are plain strings as sent and may be null independently.
             */
            private String desc;
            private String content;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
