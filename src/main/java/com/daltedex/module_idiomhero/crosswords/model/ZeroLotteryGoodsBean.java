/*
 * A Gson target holding a seconds count plus three GoodsBean lists, read from "ongoing_list",
 * "finished_list" and "expired_list". Each item maps snake_case JSON keys onto fields matching
 * ZeroGoodsModel's. Its string fields have no "" defaults, so a missing key leaves null.
 */
package com.daltedex.module_idiomhero.crosswords.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ZeroLotteryGoodsBean implements Serializable {

    /**
     * This value lands in an int, while each item's leftDrawTime is a long.
     */
    @SerializedName(value = "activity_left_seconds")
    public int leftSeconds;

    /**
     * Any list whose key is missing stays null. An empty JSON array gives an empty list.
     */
    @SerializedName(value = "ongoing_list")
    public List<GoodsBean> ongoingList;

    @SerializedName(value = "finished_list")
    public List<GoodsBean> finishedList;

    @SerializedName(value = "expired_list")
    public List<GoodsBean> expiredList;

    @Override
    public String toString() {
        return "ZeroLotteryGoodsBean{" +
                "leftSeconds=" + leftSeconds +
                ", ongoingList=" + ongoingList +
                ", finishedList=" + finishedList +
                ", expiredList=" + expiredList +
                '}';
    }

    /**
     * This is a non-static inner class, so each instance keeps a hidden reference to an enclosing
     * ZeroLotteryGoodsBean. Java serialization of an item therefore writes that enclosing object
     * too.
     */
    public class GoodsBean implements Serializable {
        public GoodsBean() {
        }

        /**
         * prizeId：礼品id
         * imgUrl：礼品地址
         * title：礼品标题
         * price：礼品价格
         * phase：礼品期数
         * totalCodeNum：总人次
         * myCodeNum：我的人次
         * leftCodeNum：剩余人次
         * issuedCodeNum：已分配人次
         * leftDrawTime：剩余揭晓时间
         * luckCode：幸运码，需要判空
         * isWin：是否中奖
         * drawTime： 揭晓时间
         * status：礼品状态
         */
        @SerializedName(value = "prize_id")
        public int prizeId;
        @SerializedName(value = "img_url")
        public String imgUrl;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "price")
        public int price;
        @SerializedName(value = "phase")
        public int phase;
        /**
         * The four *_lucky_code_num keys map onto shorter *CodeNum names, held as long.
         */
        @SerializedName(value = "total_lucky_code_num")
        public long totalCodeNum;
        @SerializedName(value = "my_lucky_code_num")
        public long myCodeNum;
        @SerializedName(value = "left_lucky_code_num")
        public long leftCodeNum;
        @SerializedName(value = "issued_lucky_code_num")
        public long issuedCodeNum;
        @SerializedName(value = "left_draw_time")
        public long leftDrawTime;
        @SerializedName(value = "lucky_code")
        public String luckCode;
        @SerializedName(value = "is_win")
        public boolean isWin;
        @SerializedName(value = "draw_time")
        public String drawTime;
        /**
         * 过期时间
         */
        @SerializedName(value = "expired_time")
        public String expiredTime;
        @SerializedName(value = "status")
        public int status;

        @Override
        public String toString() {
            // Strings are quoted, so a null prints as 'null'.
            return "GoodsBean{" +
                    "prizeId=" + prizeId +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", price=" + price +
                    ", phase=" + phase +
                    ", totalCodeNum=" + totalCodeNum +
                    ", myCodeNum=" + myCodeNum +
                    ", leftCodeNum=" + leftCodeNum +
                    ", issuedCodeNum=" + issuedCodeNum +
                    ", leftDrawTime=" + leftDrawTime +
                    ", luckCode='" + luckCode + '\'' +
                    ", isWin=" + isWin +
                    ", drawTime='" + drawTime + '\'' +
                    ", expiredTime='" + expiredTime + '\'' +
                    ", status=" + status +
                    '}';
        }
    }
}
