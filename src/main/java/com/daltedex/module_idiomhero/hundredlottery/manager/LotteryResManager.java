/*
 * Builds, once, the fixed list of eight lottery prize entries that LotteryManager indexes by drawn
 * position. The list is created in the private constructor and handed out live. Any change a
 * caller makes to an entry, such as the piece id LotteryManager writes, is seen by every later
 * caller.
 */
package com.daltedex.module_idiomhero.hundredlottery.manager;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.hundredlottery.bean.LotteryBean;

import java.util.ArrayList;
import java.util.List;

public class LotteryResManager {

    private List<LotteryBean> mLotteryBeanList;

    private static LotteryResManager sLotteryResManager;

    public static LotteryResManager getInstance() {
        if (sLotteryResManager == null) {
            synchronized (LotteryResManager.class) {
                if (sLotteryResManager == null) {
                    sLotteryResManager = new LotteryResManager();
                }
            }
        }

        return sLotteryResManager;
    }

    private LotteryResManager() {
        mLotteryBeanList = new ArrayList<>();
        createResList();
    }

    public List<LotteryBean> getLotteryBeanList() {
        return mLotteryBeanList;
    }

    /**
     * Order is the position mapping: even indexes 0, 2, 4 and 6 pass true with the amounts 100, 1,
     * 6.6 and 0.2, and odd indexes 1, 3, 5 and 7 pass false with 0, matching the odd-only draw
     * used once the coin cap is reached.
     */
    private void createResList() {
        mLotteryBeanList.add(LotteryBean.newInstance("100元红包",
                R.drawable.ic_hundred_lottery_hundred_yuan, true, 100));
        mLotteryBeanList.add(LotteryBean.newInstance("手机拼图",
                R.drawable.ic_hundred_lottery_piece, false, 0));
        mLotteryBeanList.add(LotteryBean.newInstance("1元红包",
                R.drawable.ic_hundred_lottery_one_yuan, true, 1));
        mLotteryBeanList.add(LotteryBean.newInstance("手机拼图",
                R.drawable.ic_hundred_lottery_piece, false, 0));
        mLotteryBeanList.add(LotteryBean.newInstance("6.6元红包",
                R.drawable.ic_hundred_lottery_six_yuan, true, (float) 6.6));
        mLotteryBeanList.add(LotteryBean.newInstance("手机拼图",
                R.drawable.ic_hundred_lottery_piece, false, 0));
        mLotteryBeanList.add(LotteryBean.newInstance("0.2元红包",
                R.drawable.ic_hundred_lottery_zero_yuan, true, (float) 0.2));
        mLotteryBeanList.add(LotteryBean.newInstance("手机拼图",
                R.drawable.ic_hundred_lottery_piece, false, 0));
    }
}
