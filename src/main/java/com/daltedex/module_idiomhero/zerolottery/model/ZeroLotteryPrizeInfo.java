/*
 * Prize state for one lottery phase, filled by Gson from the annotated JSON keys. analyzeStatus()
 * folds the isWin and hasFilledExchangeInfo flags into the status code. mock() builds a fixed
 * instance whose status alternates between calls through a counter kept in preferences.
 */
package com.daltedex.module_idiomhero.zerolottery.model;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.google.gson.annotations.SerializedName;

public class ZeroLotteryPrizeInfo {

    /**
     * Reads the counter under "test" (1 if unset) and picks status 4 when it is odd and 3 when it
     * is even, then stores counter+1. Calls on a fresh store therefore give 4, 3, 4, and so on.
     */
    public static ZeroLotteryPrizeInfo mock() {
        int index = PrefUtil.getKeyInt("test", 1);
        ZeroLotteryPrizeInfo info = new ZeroLotteryPrizeInfo();
        info.imgUrl = "http://cdn.example/matrix/idiom_master/zero/zero_iphone11.png";
        info.title = "iPhone 11 64G";
        info.price = 5499;
        info.phase = 1;
        info.prizeId = 1;
        if (index % 2 == 1) {
            info.status = 4;
        } else {
            info.status = 3;
        }
        PrefUtil.setKey("test", index + 1);
        info.luckyCode = "10580069";
        info.totalLuckyCodeNum = 850000;
        info.issuedLuckyCodeNum = 850000;
        info.myLuckyCodeNum = 100;
        info.leftLuckyCodeNum = 0;
        info.leftTimeInSec = 6;
        return info;
    }

    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("price")
    public int price;
    @SerializedName("phase")
    public int phase;
    @SerializedName("prize_id")
    public int prizeId;
    @SerializedName("status")
    public int status;
    @SerializedName("is_win")
    public boolean isWin;
    @SerializedName("has_filled_in_info")
    public boolean hasFilledExchangeInfo;//仅当中奖的时候，判断是否填充了地址信息
    @SerializedName("lucky_code")
    public String luckyCode;
    @SerializedName("total_lucky_code_num")
    public int totalLuckyCodeNum;
    @SerializedName("issued_lucky_code_num")
    public int issuedLuckyCodeNum;
    @SerializedName("my_lucky_code_num")
    public int myLuckyCodeNum;
    @SerializedName("left_lucky_code_num")
    public int leftLuckyCodeNum;
    @SerializedName("left_draw_time")
    public int leftTimeInSec;

    /**
     * Only status 3 with isWin set is rewritten: to 5, or to 6 when hasFilledExchangeInfo is also
     * true. Every other combination keeps its parsed status, so this must run after the fields are
     * filled.
     */
    public void analyzeStatus() {
        if (status == 3 && isWin) {
            status = 5;
            if (hasFilledExchangeInfo) {
                //已经填充过地址了
                status = 6;
            }
        }
    }
}
