/*
 * Describes one lottery prize: a display label, a drawable icon and, for coin prizes, an amount.
 * newInstance sets every field except mPieceId, which keeps its default of 0 unless set directly.
 */
package com.daltedex.module_idiomhero.hundredlottery.bean;

import android.support.annotation.DrawableRes;

public class LotteryBean {
    public String mDisplayName;

    @DrawableRes
    public int mIconRes;

    public int mPieceId;

    public boolean mIsCoin;

    public float mCoinNumebr;

    public static LotteryBean newInstance(String displayName, @DrawableRes int iconRes, boolean isCoin, float coinNumber) {
        LotteryBean bean = new LotteryBean();
        bean.mDisplayName = displayName;
        bean.mIconRes = iconRes;
        bean.mIsCoin = isCoin;
        bean.mCoinNumebr = coinNumber;
        return bean;
    }

    @Override
    public String toString() {
        // Only the name and icon go into the text, so the piece id, the coin flag and the amount
        // never appear in logs.
        return "LotteryBean{" +
                "mDisplayName='" + mDisplayName + '\'' +
                ", mIconRes=" + mIconRes +
                '}';
    }
}
