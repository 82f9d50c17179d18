/*
 * Screen for a spin-to-win wheel: it reads the user's remaining spins and coin total from
 * LotteryManager, fills the wheel from LotteryResManager, and lets the wheel's start callback
 * drive each spin. With spins left, a spin starts the wheel and, three seconds later, picks a
 * prize slot, stops there, spends one spin and grants either money or a note piece. With none left
 * it shows a reward ad, whose close grants a spin and reruns the same start path. A first visit
 * with zero coins and a network connection grants a one-time 6.6.
 */
package com.daltedex.module_idiomhero.hundredlottery;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.presenter.AdPresenterAdapter;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.common.IdiomConstants;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.view.lottery.LotteryPanelStateListener;
import com.daltedex.module_idiomhero.hundredlottery.bean.LotteryBean;
import com.daltedex.module_idiomhero.hundredlottery.dialog.HundredMoneyDialog;
import com.daltedex.module_idiomhero.hundredlottery.dialog.HundredPieceDialog;
import com.daltedex.module_idiomhero.hundredlottery.manager.HundredPieceManager;
import com.daltedex.module_idiomhero.hundredlottery.manager.LotteryManager;
import com.daltedex.module_idiomhero.hundredlottery.manager.LotteryResManager;
import com.daltedex.module_idiomhero.hundredlottery.views.HundredLotteryPanelView;
import com.daltedex.module_idiomhero.hundredlottery.views.HundredPieceView;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.NetworkUtil;
import com.daltedex.module_idiomhero.utils.StatusBarUtil;

public class HundredLotteryActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private HundredLotteryPanelView mHundredLotteryPanelView;
    private HundredPieceView mHundredPieceView;
    /**
     * Local copy of the spin count; every change here is paired with the matching LotteryManager
     * call so the two stay equal.
     */
    private int mPlayTimes;

    /**
     * Set in onCreate right after initView; applyPlayTimesByAd relies on it being non-null once
     * the wheel can be tapped.
     */
    private RewardAdPresenter mRewardAdPresenter;

    /**
     * Starts this activity.
     *
     * @param context Current context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HundredLotteryActivity.class);
        // Only an Activity context starts it without FLAG_ACTIVITY_NEW_TASK; any other
        // context, a Service included, gets the flag.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_hundred_lottery);
        initView();
        initRewardAdPresenter();

        StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_lottery_page_show");
    }

    private void initView() {
        mHundredLotteryPanelView = findViewById(R.id.lucky_pan);
        mHundredPieceView = findViewById(R.id.hundred_piece_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_rule).setOnClickListener(this);

        ImageView imgTopLight = (ImageView) findViewById(R.id.img_top_light);
        // The cast assumes the layout gives this image an AnimationDrawable; setOneShot(false)
        // loops the light frames for as long as the screen runs.
        AnimationDrawable starAnimation = (AnimationDrawable) imgTopLight.getDrawable();
        starAnimation.setOneShot(false);
        starAnimation.start();

        // 获取该用户现有的抽奖次数
        mPlayTimes = LotteryManager.getInstance().getPlayTimes();
        // Sets the start button to match the stored count before the wheel can be used.
        mHundredLotteryPanelView.updateActionButton(mPlayTimes);
        initLotteryView();

        firstInto();
    }

    private void initLotteryView() {
        mHundredLotteryPanelView.setAwardAllConfig(LotteryResManager.getInstance().getLotteryBeanList());
        mHundredLotteryPanelView.setPanelStateListener(new LotteryPanelStatusListener());
    }

    private class LotteryPanelStatusListener implements LotteryPanelStateListener {

        @Override
        public void onPanelStateStart(View v) {
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "lottery_action_start");
            TLog.i("hundred_lottery", "onPanelStateStart");
            doStartLotteryPanel();
        }

        @Override
        public void onPanelStateStop() {
            // The stop callback can arrive after the activity has finished; the panel is then left
            // alone.
            if (!ContextUtil.activityIsAlive(HundredLotteryActivity.this)) {
                return;
            }
            TLog.i("hundred_lottery", "onPanelStateStop");
            // Re-enables the start button once the wheel has come to rest.
            mHundredLotteryPanelView.changeStartBtnStatus(true);
        }
    }

    private void firstInto() {
        boolean isFirstInto = PrefUtil.getKeyBoolean("first_into", false);
        float currentCoin = LotteryManager.getInstance().getCurrentCoin();
        // The first_into flag is stored only when the grant happens, so a visit with a nonzero
        // total or no network skips it without using it up, and a later visit can still qualify.
        if (!isFirstInto && currentCoin == 0 && NetworkUtil.isConnected(this)) {
            PrefUtil.setKey("first_into", true);
            HundredMoneyDialog.getInstance(6.6F)
                    .show(getSupportFragmentManager(), "first_money_dialog");
            // Saves the 6.6 through LotteryManager and shows the total read back from it, not the
            // literal.
            LotteryManager.getInstance().saveLottery(6.6F);
            mHundredPieceView.setMoneyNum(LotteryManager.getInstance().getCurrentCoin());
        }
    }

    private void initRewardAdPresenter() {
        mRewardAdPresenter = new RewardAdPresenter(this, AdConstants.AD_HUNDRED_LOTTERY_TIME, new AdPresenterAdapter() {
            // A failed fetch does nothing, so a start tap with no spins leaves the wheel idle.
            @Override
            public void onFetchAdFailed() {

            }

            @Override
            public void onAdClose() {
                // Closing the ad counts as earning one spin; doStartLotteryPanel then sees
                // mPlayTimes > 0 and spends it at once.
                mPlayTimes++;
                LotteryManager.getInstance().addOneTimePlayTimes();
                doStartLotteryPanel();
                mHundredLotteryPanelView.updateActionButton(mPlayTimes);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_lottery_click_back");
            finish();
        } else if (i == R.id.btn_rule) {
            StatRecorder.recordEvent("path_idiomhero_iPhoneand100rmb", "hundred_lottery_click_rule");
            IdiomHeroEntry.launchWebActivity(IdiomConstants.HUNDRED_LOTTERY_RULE_URL);
        }
    }

    private void doStopLotteryPanel() {
        // lottery_times counts every stopped spin; it is read before the increment, so the first
        // spin sees 0.
        int lotteryTimes = PrefUtil.getKeyInt("lottery_times", 0);
        PrefUtil.setKey("lottery_times", lotteryTimes + 1);
        float currentCoin = LotteryManager.getInstance().getCurrentCoin();
        // 生成中奖位置
        int targetIndex;
        // Above 93 coins the slot always comes from generateLotteryPrizePosition. At or below it,
        // the first five spins use a fixed sequence (for example the third spin, lotteryTimes 2,
        // lands on slot 1), and the sixth onward is generated.
        if (currentCoin > 93) {
            targetIndex = LotteryManager.getInstance().generateLotteryPrizePosition();
        } else {
            if (lotteryTimes == 0) {
                targetIndex = 4;
            } else if (lotteryTimes == 1) {
                targetIndex = 4;
            } else if (lotteryTimes == 2) {
                targetIndex = 1;
            } else if (lotteryTimes == 3) {
                targetIndex = 3;
            } else if (lotteryTimes == 4) {
                targetIndex = 5;
            } else {
                targetIndex = LotteryManager.getInstance().generateLotteryPrizePosition();
            }
        }
        TLog.i("hundred_lottery", "prize position=[%d]", targetIndex);

        // 获取奖品信息，停到对应的奖的位置，并且刷新抽奖次数
        mHundredLotteryPanelView.tryToStop(targetIndex);
        mPlayTimes--;
        mHundredLotteryPanelView.updateActionButton(mPlayTimes);
        LotteryManager.getInstance().reduceOneTimePlayTimes();

        // The prize is looked up by the same index the wheel stops at, so the dialog matches the
        // landed slot.
        LotteryBean prize = LotteryManager.getInstance().getLotteryPrize(this, targetIndex);
        // A coin prize adds its amount through saveLottery and refreshes the total; otherwise one
        // piece with the prize's mPieceId is added and all pieces are redrawn.
        if (prize.mIsCoin) {
            // 如果是钱，则弹出如数提现弹窗,同时修改金币数
            HundredMoneyDialog.getInstance(prize.mCoinNumebr).show(getSupportFragmentManager(), "HundredMoneyDialog");
            LotteryManager.getInstance().saveLottery(prize.mCoinNumebr);
            mHundredPieceView.setMoneyNum(LotteryManager.getInstance().getCurrentCoin());
        } else {
            // 如果是纸币碎片，则保存纸币碎片信息，显示纸币碎片弹窗
            int pieceId = prize.mPieceId;
            HundredPieceManager.getInstance().addPieceCount(pieceId, 1);
            HundredPieceDialog.getInstance(pieceId).show(getSupportFragmentManager(), "HundredPieceManager");
            mHundredPieceView.setPieceBeans(HundredPieceManager.getInstance().getPieceBeans());
        }
    }

    private void doStartLotteryPanel() {
        // A spin only starts with at least one left. The stop is posted 3000 ms later on the
        // panel, and the alive check drops it if the activity is gone by then.
        if (mPlayTimes > 0) {
            mHundredLotteryPanelView.startGame();
            final HundredLotteryActivity activity = this;
            mHundredLotteryPanelView.postDelayed(() -> {
                if (ContextUtil.activityIsAlive(activity)) {
                    doStopLotteryPanel();
                }
            }, 3000L);
        } else {
            applyPlayTimesByAd();
        }
    }

    /**
     * Only shows the reward ad; the spin itself is granted later, in onAdClose.
     */
    private void applyPlayTimesByAd () {
        mRewardAdPresenter.startRewardAD();
    }
}
