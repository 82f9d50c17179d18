/*
 * Ad-close callback that the LotteryActivity$7 click handler gives to AddHpDialog. After the video
 * closes, it adds 2 HP and calls consumeHP for level mCurrentLevel + 1 on the same button; onError
 * leaves everything unchanged.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;

class LotteryActivity$7$1 implements AddHpDialog.AdCloseCallback {
    final /* synthetic */ LotteryActivity$7 this$0;
    final /* synthetic */ View val$view;

    LotteryActivity$7$1(LotteryActivity$7 listener, View view) {
        this.this$0 = listener;
        this.val$view = view;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onVideoClosed() {
        this.this$0.lotteryActivity.addUserHp(2);
        this.this$0.lotteryActivity.consumeHP(this.this$0.lotteryActivity.mCurrentLevel + 1, this.val$view);
    }
}
