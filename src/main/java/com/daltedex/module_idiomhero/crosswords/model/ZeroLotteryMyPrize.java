/*
 * A Serializable wrapper around a list of prize records. Each record is a flat set of private
 * snake_case fields, with getters and setters that keep the underscores. There is no
 * @SerializedName here, so any name-based mapping uses these field names as written.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import java.io.Serializable;
import java.util.List;

public class ZeroLotteryMyPrize implements Serializable {
    /**
     * Null until setPrize_list runs or a mapper fills it. The getter returns the stored list
     * itself.
     */
    private List<PrizeListBean> prize_list;

    public List<PrizeListBean> getPrize_list() {
        return prize_list;
    }

    public void setPrize_list(List<PrizeListBean> prize_list) {
        this.prize_list = prize_list;
    }

    /**
     * Static nested, so unlike ZeroLotteryGoodsBean.GoodsBean it holds no outer reference.
     */
    public static class PrizeListBean implements Serializable {

        private int prize_id;
        private String img_url;
        private String title;
        private int price;
        private int phase;
        private String lucky_code;
        /**
         * This count is an int, while GoodsBean's totalCodeNum is a long. No toString is defined,
         * so printing shows Object's default form.
         */
        private int total_lucky_code_num;
        private String draw_time;

        public int getPrize_id() {
            return prize_id;
        }

        public void setPrize_id(int prize_id) {
            this.prize_id = prize_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getPhase() {
            return phase;
        }

        public void setPhase(int phase) {
            this.phase = phase;
        }

        public String getLucky_code() {
            return lucky_code;
        }

        public void setLucky_code(String lucky_code) {
            this.lucky_code = lucky_code;
        }

        public int getTotal_lucky_code_num() {
            return total_lucky_code_num;
        }

        public void setTotal_lucky_code_num(int total_lucky_code_num) {
            this.total_lucky_code_num = total_lucky_code_num;
        }

        public String getDraw_time() {
            return draw_time;
        }

        public void setDraw_time(String draw_time) {
            this.draw_time = draw_time;
        }
    }
}
