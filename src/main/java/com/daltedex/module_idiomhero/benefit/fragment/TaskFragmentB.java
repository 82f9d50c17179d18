/*
 * Shows and runs the benefit centre's two tasks. Two presenters report state through callbacks
 * that set the buttons and the fields mWatchAdCount and mWulinStatus, which onClick then reads.
 * refresh queries both presenters again when the view is created and on every resume. A watched
 * video returns through the reward-ad presenter's onAdClose to onWatchAdDone. Both tasks claim
 * pieces through getReward, whose success notifies other screens via RxBus, shows the prize dialog
 * and reloads the benefit centre.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.BenefitConstant;
import com.daltedex.module_idiomhero.benefit.BenefitUtil;
import com.daltedex.module_idiomhero.benefit.TaskWatchAdBasePresenter;
import com.daltedex.module_idiomhero.benefit.TaskWatchAdPresenterV3;
import com.daltedex.module_idiomhero.benefit.TaskWulinPresenter;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.crosswords.activity.CompeteActivity;
import com.daltedex.module_idiomhero.crosswords.dialog.GetBenefitPrizeDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.VideoLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.livedata.PieceChangeEvent;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.permission.utils.callershow.RxBus;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

/**
 * The benefit centre's task list: a watch-video task, whose count is kept per server day and
 * whose every second video (up to the sixth) earns pieces, and the daily compete-mode task
 * (win a round, then claim its pieces).
 */
public class TaskFragmentB extends Fragment implements View.OnClickListener {
    /**
     * Daily cap on counted videos; the progress text and the button state are measured against it.
     */
    private static final int WATCH_AD_MAX = 6;

    private final CompositeSubscription mSubscription = new CompositeSubscription();
    private TaskWatchAdBasePresenter mWatchAdPresenter;
    private TaskWulinPresenter mWulinPresenter;
    private RewardAdPresenter mRewardAdPresenter;
    private TextView mWatchAdProgressTv;
    private TextView mWatchAdBtn;
    private TextView mWulinBtn;
    private int mWatchAdCount;
    /**
     * Starts as STATUS_GO, so a tap before the first query answers opens compete mode.
     */
    private int mWulinStatus = TaskWulinPresenter.STATUS_GO;

    public static TaskFragmentB newInstance() {
        return new TaskFragmentB();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_benefit_task_b, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWatchAdProgressTv = view.findViewById(R.id.watch_ad_progress);
        mWatchAdBtn = view.findViewById(R.id.watch_ad_btn);
        mWulinBtn = view.findViewById(R.id.wulin_btn);
        mWatchAdBtn.setOnClickListener(this);
        mWulinBtn.setOnClickListener(this);
        mWatchAdPresenter = new TaskWatchAdPresenterV3(new TaskWatchAdBasePresenter.TaskWatchAdDataCalback() {
            @Override
            public void onResult(int rewardCount, int expectCount) {
                mWatchAdCount = rewardCount;
                // The shown count is capped at the maximum, so a reward count of 7 reads as 6/6.
                // From 6 on, the button shows the done label and is disabled.
                mWatchAdProgressTv.setText(String.format("今日已观看%s/%s次", Math.min(rewardCount, WATCH_AD_MAX), WATCH_AD_MAX));
                mWatchAdBtn.setText(rewardCount >= WATCH_AD_MAX ? "已完成" : "去观看");
                mWatchAdBtn.setEnabled(rewardCount < WATCH_AD_MAX);
            }

            @Override
            public void onFailed(String err) {
                ToastUtil.showMessageInCenter(getContext(), err);
            }
        });
        mWulinPresenter = new TaskWulinPresenter(new TaskWulinPresenter.TaskWulinDataCalback() {
            @Override
            public void onResult(int status) {
                mWulinStatus = status;
                // STATUS_GO shows the challenge label, STATUS_WAIT_REWARD the claim label, and any
                // other status the done label; only STATUS_REWARD_FINISHED disables the button.
                mWulinBtn.setText(status == TaskWulinPresenter.STATUS_GO ? "去挑战"
                        : status == TaskWulinPresenter.STATUS_WAIT_REWARD ? "领取" : "已完成");
                mWulinBtn.setEnabled(status != TaskWulinPresenter.STATUS_REWARD_FINISHED);
            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.showMessageInCenter(getContext(), msg);
            }
        });
        mRewardAdPresenter = new RewardAdPresenter(getActivity(), AdConstants.BENEFIT_TASK_WATCH_AD, new IRewardPopListener() {
            @Override
            public void onFetchAdSuccess(IMaterial material) {
            }

            @Override
            public void onFetchAdFailed() {
                ToastUtil.showMessage(getContext(), "视频加载失败，请稍候重试～");
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDisable() {
            }

            @Override
            public void onAdShow() {
            }

            // onAdClose is the only callback that counts the video; a close counts it whether or
            // not onReward or onVideoComplete fired.
            @Override
            public void onAdClose() {
                onWatchAdDone();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onReward() {
            }
        });
        mRewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext()));
        // First query for both tasks, once the presenters exist.
        refresh();
    }

    public void refresh() {
        // The presenters are created in onViewCreated. Until then refresh does nothing, including
        // when the host activity calls it.
        if (mWatchAdPresenter == null) {
            return;
        }
        mWatchAdPresenter.query();
        mWulinPresenter.query();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick flags are dropped before any statistic or action.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.watch_ad_btn) {
            StatRecorder.recordEvent("path_benefit_center", "task_watch_ad_click");
            // The count is checked here as well as through the button's enabled state, and
            // mRewardAdPresenter is null once onDestroyView has run.
            if (mWatchAdCount < WATCH_AD_MAX && mRewardAdPresenter != null) {
                mRewardAdPresenter.startRewardAD();
            }
        } else if (id == R.id.wulin_btn) {
            StatRecorder.recordEvent("path_benefit_center", "task_wulin_click");
            // STATUS_GO opens compete mode and STATUS_WAIT_REWARD claims the pieces; a finished
            // task does nothing.
            if (mWulinStatus == TaskWulinPresenter.STATUS_GO) {
                CompeteActivity.start(getContext());
            } else if (mWulinStatus == TaskWulinPresenter.STATUS_WAIT_REWARD) {
                getReward(BenefitConstant.REWARD_TYPE_WULIN);
            }
        }
    }

    /**
     * A watched video counts; the ones that complete a pair also claim pieces.
     */
    private void onWatchAdDone() {
        if (mWatchAdPresenter == null) {
            return;
        }
        // canNextReward is read before addCount, so the decision rests on the count as it stood
        // before this video was added.
        boolean reward = mWatchAdPresenter.canNextReward();
        mWatchAdPresenter.addCount();
        if (reward) {
            getReward(BenefitConstant.REWARD_TYPE_VIEW_V2);
        } else {
            // Otherwise the toast gives the number of further videos the presenter says are
            // needed.
            ToastUtil.showMessage(getContext(), String.format("再看%s次视频即可领取碎片", mWatchAdPresenter.getNextViewCount()));
        }
        // Queries again so the progress line and the button follow the new count.
        mWatchAdPresenter.query();
    }

    private void getReward(final String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        mSubscription.add(ApiService.getInstance().getBenefitLotteryReward(params, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> response) {
                // The reply can arrive after the screen is gone, and then nothing is shown or
                // refreshed.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                // Success needs resultCode 2000, a result and hasReward; only then are the prizes
                // recorded and shown.
                if (response != null && response.resultCode == 2000 && response.result != null && response.result.hasReward()) {
                    BenefitUtil.recordReward(response.result.list, type);
                    if (BenefitConstant.REWARD_TYPE_WULIN.equals(type)) {
                        // The compete task's presenter is told of the claim and queried again, so
                        // its button reflects the new status.
                        mWulinPresenter.rewardDone();
                        mWulinPresenter.query();
                    }
                    // Other screens listening on RxBus for piece changes learn of the new pieces.
                    RxBus.getIns().post(new PieceChangeEvent());
                    new GetBenefitPrizeDialog(getContext(), response.result.list).show();
                    // Only a host of type BenefitCenterActivity is asked to reload its data.
                    if (getActivity() instanceof BenefitCenterActivity) {
                        ((BenefitCenterActivity) getActivity()).fetchData();
                    }
                } else if (response != null && response.result != null && !TextUtils.isEmpty(response.result.reason)) {
                    // The server's reason is shown when it gave one; otherwise the generic network
                    // message appears.
                    ToastUtil.showMessage(getContext(), response.result.reason);
                } else {
                    ToastUtil.showMessage(getContext(), "网络异常，请稍候重试～");
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessage(getContext(), "网络异常，请稍候重试～");
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reward-ad presenter is released and set to null, so later clicks skip it. clear,
        // rather than unsubscribe, keeps the composite usable if the view is created again.
        if (mRewardAdPresenter != null) {
            mRewardAdPresenter.onDestroy();
            mRewardAdPresenter = null;
        }
        mSubscription.clear();
    }
}
