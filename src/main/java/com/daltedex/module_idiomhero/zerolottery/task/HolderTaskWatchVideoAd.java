/*
 * Binds the watch-video task row and sets up a rewarded ad for the zero-lottery watch-reward
 * placement in the constructor. A click that passes the fast-click guard records a stat and starts
 * the video. When the video closes, the base holder is asked to reward a lucky code for the bound
 * prize with the source "view". A result with status 0 then tells the listener that the data
 * changed.
 */
package com.daltedex.module_idiomhero.zerolottery.task;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryCodeBean;
import com.daltedex.module_idiomhero.zerolottery.OnHolderChangeListener;

/**
 * The watch-video task row: the button plays a rewarded video, and closing it claims a lucky
 * code.
 */
public class HolderTaskWatchVideoAd extends BaseTaskHolder implements View.OnClickListener {
    private final OnHolderChangeListener mListener;
    private TaskWatchVideoAdInfo mInfo;

    public HolderTaskWatchVideoAd(View itemView, OnHolderChangeListener listener) {
        super(itemView);
        mListener = listener;
        // The button click and the ad are wired once, when the holder is built, not on each bind.
        mButton.setOnClickListener(this);
        super.initAd(AdConstants.AD_ZERO_LOTTERY_DETAIL_TASK_WATCH_REWARD_TU);
    }

    @Override
    public void bindHolder(Object object) {
        // onVideoClosed reads mInfo.prizeId, so the row must be bound before its video closes.
        mInfo = (TaskWatchVideoAdInfo) object;
        bindBaseInfo(mInfo);
    }

    @Override
    void inflateCustomView(ConstraintLayout container) {
        // Title, subtitle and button say it all; the row has no custom part.
        container.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        StatRecorder.recordEvent("path_zero_lottery", "task_watch_video_button_click");
        // Without a presenter the click still records the stat but plays nothing.
        if (rewardAdPresenter != null) {
            rewardAdPresenter.startRewardAD();
        }
    }

    @Override
    protected void onVideoClosed() {
        StatRecorder.recordEvent("path_zero_lottery", "task_watch_video_suc");
        super.rewardLuckyCode(mInfo.prizeId, "view");
    }

    @Override
    protected void onRewardLuckyCodeResult(ZeroLotteryCodeBean bean) {
        super.onRewardLuckyCodeResult(bean);
        // The base class handles the result first. Only status 0 reaches onDataChanged, and only
        // when a listener was given.
        if (bean.status == 0 && mListener != null) {
            mListener.onDataChanged();
        }
    }
}
