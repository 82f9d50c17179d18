package com.daltedex.module_idiomhero.crosswords.dialog;

import android.os.Bundle;
import android.view.View;

import com.daltedex.module_idiomhero.R;

/**
 * Told after the wheel stops on the iPhone slot: the user has won one iPhone11 exchange chance.
 */
public class LotteryGiveIPhoneDialog extends CommonDialog {

    public static LotteryGiveIPhoneDialog newInstance() {
        return new LotteryGiveIPhoneDialog();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_lottery_give_iphone;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        root.findViewById(R.id.iv_close).setOnClickListener(this);
        root.findViewById(R.id.tv_action).setOnClickListener(this);
    }

    @Override
    protected void init() {
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
