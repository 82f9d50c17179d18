/*
 * Fills the inherited 8-slot panel with fixed prizes at construction, in slot order 0 to 7. Only
 * the two coin prizes are flagged true, with their coin amounts of 60 and 20; the other six carry
 * false and 0. Nothing else is changed from the parent panel.
 */
package com.daltedex.module_idiomhero.crosswords.view.lottery;

import android.content.Context;
import android.util.AttributeSet;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.hundredlottery.bean.LotteryBean;
import com.daltedex.module_idiomhero.hundredlottery.views.HundredLotteryPanelView;

import java.util.Arrays;

/**
 * The phone-draw wheel: the same 8-slot panel as the hundred lottery, with the lottery's prizes.
 * Slot i holds the prize that LotteryActivity's prizePositionMap sends to position i.
 */
public class LuckyMonkeyPanelView extends HundredLotteryPanelView {

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list order is the slot order, so moving an entry changes which prize a position
        // shows and must stay in step with whatever maps draw results to positions.
        setAwardAllConfig(Arrays.asList(
                LotteryBean.newInstance("1个手机碎片", R.drawable.idiom_xscj_mate30_piece, false, 0),
                LotteryBean.newInstance("2个手机碎片", R.drawable.idiom_xscj_mate30_piece, false, 0),
                LotteryBean.newInstance("0.5个手机碎片", R.drawable.idiom_xscj_mate30_piece, false, 0),
                LotteryBean.newInstance("0.1个手机碎片", R.drawable.idiom_xscj_mate30_piece, false, 0),
                LotteryBean.newInstance("60元宝", R.drawable.idiom_xscj_coin, true, 60),
                LotteryBean.newInstance("iPhone11", R.drawable.idiom_xscj_iphone, false, 0),
                LotteryBean.newInstance("20元宝", R.drawable.idiom_xscj_coin, true, 20),
                LotteryBean.newInstance("0.2个手机碎片", R.drawable.idiom_xscj_mate30_piece, false, 0)));
    }
}
