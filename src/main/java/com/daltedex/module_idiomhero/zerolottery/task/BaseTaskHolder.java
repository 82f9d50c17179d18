/*
 * Base recycler holder for one task row. It finds the shared title, subtitle and action-button
 * views, lets a subclass fill a custom container, and on bind positions the button and that
 * container by the task's buttonStyle. It also drives the lucky-code reward flow: initAd prepares
 * a reward-video presenter whose close callback reaches the onVideoClosed hook, and
 * rewardLuckyCode sends the claim, with the reply ending in the code dialog or a toast.
 * bindBaseInfo must run before a reward reply arrives, because the result path reads
 * mTaskInfo.prizeId, and onDestroy releases the presenter.
 */
package com.daltedex.module_idiomhero.zerolottery.task;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.holder.HolderBaseRecycler;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryCodeBean;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.net.SignService;
import com.daltedex.module_idiomhero.zerolottery.ZeroLotteryConstant;
import com.daltedex.module_idiomhero.zerolottery.dialog.RewardLuckyCodeDialogFragment;
import com.daltedex.permission.utils.DimentionUtil;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseTaskHolder extends HolderBaseRecycler {
    final TextView mTitleTv;
    final TextView mSubTitleTv;
    final LinearLayout mButton;
    final ImageView mButtonIv;
    final TextView mButtonTv;
    final ConstraintLayout mCustomContainer;
    /**
     * Set by initAd and released in onDestroy; it is null before initAd or after onDestroy.
     */
    RewardAdPresenter rewardAdPresenter;//广告Presenter
    /**
     * The last bound task, read by onRewardLuckyCodeResult for the prize id in the stat record.
     */
    BaseTaskInfo mTaskInfo;

    BaseTaskHolder(View itemView) {
        super(itemView);
        mTitleTv = itemView.findViewById(R.id.title);
        mSubTitleTv = itemView.findViewById(R.id.sub_title);
        mButton = itemView.findViewById(R.id.action);
        mButtonIv = mButton.findViewById(R.id.action_iv);
        mButtonTv = mButton.findViewById(R.id.action_tv);
        mCustomContainer = itemView.findViewById(R.id.custom_container);
        // This is called from the constructor, so a subclass's own field initializers have not run
        // yet; only the views assigned above are ready.
        inflateCustomView(mCustomContainer);
    }

    Context getContext() {
        return itemView.getContext();
    }

    /**
     * Handles a reply that already passed the resultCode check in rewardLuckyCode. Status 0 with
     * codes shows them, while status 0 with no codes, status 1, status 3 and any other status each
     * give their own toast.
     */
    protected void onRewardLuckyCodeResult(ZeroLotteryCodeBean result) {
        if (result.status == 0) {
            //领取成功,有幸运码返回
            if (result.codeList == null || result.codeList.size() == 0) {
                ToastUtil.showMessageInCenter(getContext(), "服务器返回幸运码为空，请稍候重试");
            } else {
                // The dialog needs a FragmentActivity's fragment manager; any other context only
                // gets a toast with the count.
                if (getContext() instanceof FragmentActivity) {
                    // Copies the list into an array for newInstance. For example, two codes give a
                    // two-element array, a dialog with one spacer and a count of 2 in the stat
                    // map.
                    String[] codes = new String[result.codeList.size()];
                    for (int i = 0; i < result.codeList.size(); i++) {
                        codes[i] = result.codeList.get(i);
                    }
                    // Committed with allowing state loss so that a reply arriving after the
                    // activity saved its state does not throw, though the dialog may then not be
                    // restored.
                    RewardLuckyCodeDialogFragment fragment = RewardLuckyCodeDialogFragment.newInstance(codes);
                    ((FragmentActivity) getContext()).getSupportFragmentManager()
                            .beginTransaction()
                            .add(fragment, "reward_lucky_code")
                            .commitAllowingStateLoss();
                    Map<String, Object> map = new HashMap<>();
                    map.put("event", "reward_lucky_code");
                    map.put("count", codes.length);
                    // This reads mTaskInfo, so bindBaseInfo must have run first.
                    map.put("prize_id", mTaskInfo.prizeId);
                    StatRecorder.record("path_zero_lottery", map);
                } else {
                    ToastUtil.showMessageInCenter(getContext(), String.format("恭喜获得%s个幸运码", result.codeList.size()));
                }
            }
        } else if (result.status == 3) {
            //没奖励: 抽奖结束
            ToastUtil.showMessage(getContext(), "奖品所需幸运码已全部集齐，请参加其他抽奖");
        } else if (result.status == 1) {
            //没奖励:重复领取
            ToastUtil.showMessage(getContext(), "您已领取过幸运码");
        } else {
            //没奖励: 其他错误
            ToastUtil.showMessage(getContext(), String.format("服务器异常，请稍候重试，错误码: %s", result.status));
        }
    }

    /**
     * Stores the task, fills the texts and then lays out the button and container. A
     * buttonImgResId of -1 hides the icon with GONE so that it takes no space.
     */
    void bindBaseInfo(BaseTaskInfo info) {
        mTaskInfo = info;
        mTitleTv.setText(mTaskInfo.title);
        mSubTitleTv.setText(mTaskInfo.subTitle);
        mButtonTv.setText(mTaskInfo.buttonContent);
        if (mTaskInfo.buttonImgResId != -1) {
            mButtonIv.setVisibility(View.VISIBLE);
            mButtonIv.setImageResource(mTaskInfo.buttonImgResId);
        } else {
            mButtonIv.setVisibility(View.GONE);
        }
        onLayoutButton(info);
        onLayoutCustomContainer(info);

    }

    /**
     * Style 1 anchors the button to the parent's top, bottom and right, centering it vertically;
     * style 2 drops the bottom anchor so the button sits at the top right; other styles leave the
     * params as they are. Params are replaced only when the anchors differ, which skips a relayout
     * for a recycled row already in that style, but it also means the top margin is only set on
     * such a change.
     */
    private void onLayoutButton(BaseTaskInfo info) {
        if (info.buttonStyle == 1) {
            //按钮在右侧垂直居中
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mButton.getLayoutParams();
            if (params.topToTop != ConstraintSet.PARENT_ID
                    || params.bottomToBottom != ConstraintSet.PARENT_ID
                    || params.rightToRight != ConstraintSet.PARENT_ID) {
                params.topToTop = ConstraintSet.PARENT_ID;
                params.bottomToBottom = ConstraintSet.PARENT_ID;
                params.rightToRight = ConstraintSet.PARENT_ID;
                params.topMargin = DimentionUtil.getDimen(R.dimen.zld_task_item_button_margin_top);
                mButton.setLayoutParams(params);
            }
        } else if (info.buttonStyle == 2) {
            //按钮在右上角
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mButton.getLayoutParams();
            if (params.topToTop != ConstraintSet.PARENT_ID
                    || params.bottomToBottom != ConstraintSet.UNSET
                    || params.rightToRight != ConstraintSet.PARENT_ID) {
                params.topToTop = ConstraintSet.PARENT_ID;
                params.bottomToBottom = ConstraintSet.UNSET;
                params.rightToRight = ConstraintSet.PARENT_ID;
                params.topMargin = DimentionUtil.getDimen(R.dimen.dimen_6);
                mButton.setLayoutParams(params);
            }
        }
    }

    /**
     * Keeps the custom container below the title and down to the parent's bottom. Style 1 ends it
     * at the button's left edge, while style 2 clears that link and stretches it to the parent's
     * right, under the top-right button. Unlike the button, these params are reassigned on every
     * bind.
     */
    private void onLayoutCustomContainer(BaseTaskInfo info) {
        if (info.buttonStyle == 1) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCustomContainer.getLayoutParams();
            params.topToBottom = R.id.title;
            params.leftToLeft = ConstraintSet.PARENT_ID;
            params.rightToLeft = R.id.action;
            params.bottomToBottom = ConstraintSet.PARENT_ID;
            mCustomContainer.setLayoutParams(params);
        } else if (info.buttonStyle == 2) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCustomContainer.getLayoutParams();
            params.topToBottom = R.id.title;
            params.leftToLeft = ConstraintSet.PARENT_ID;
            params.rightToLeft = ConstraintSet.UNSET;
            params.rightToRight = ConstraintSet.PARENT_ID;
            params.bottomToBottom = ConstraintSet.PARENT_ID;
            mCustomContainer.setLayoutParams(params);
        }
    }

    /**
     * Of the listener callbacks, only onFetchAdFailed and onAdClose do anything; the rest are
     * empty.
     */
    public void initAd(int typeId) {
        //初始化广告
        rewardAdPresenter = new RewardAdPresenter(getContext(), typeId, new IRewardPopListener() {
            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {

            }

            @Override
            public void onFetchAdFailed() {
                ToastUtil.showMessageInCenter(getContext(), "加载视频广告失败，请稍候重试～");
                // With ZeroLotteryConstant.MOCK set, a failed load carries on as if the video had
                // been closed.
                if (ZeroLotteryConstant.MOCK) {
                    onVideoClosed();
                }
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {
                // Closing the ad hands control to the onVideoClosed hook.
                onVideoClosed();
            }

            @Override
            public void onAdDisable() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onReward() {

            }
        });
    }

    /**
     * Does nothing here; it runs when the ad closes, or on a failed load when MOCK is set.
     */
    protected void onVideoClosed() {

    }

    @Override
    public void onDestroy() {
        // Destroys the presenter once and clears it, so a repeated onDestroy does nothing.
        if (null != rewardAdPresenter) {
            rewardAdPresenter.onDestroy();
            rewardAdPresenter = null;
        }
    }

    public void rewardLuckyCode(int adType, String videoId) {
        // Seconds since the epoch, cast to int for the request.
        final int timeStamp = (int) (System.currentTimeMillis() / 1000);
        // The reply is observed on the main thread, so the toasts and dialog in the callbacks run
        // on the UI thread; a network failure goes to onError and a toast.
        NetHandler.createService(SignService.class)
                .getZeroLotteryAwardList(AccountUtil.getAuthToken(), timeStamp, adType, videoId)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ZeroLotteryCodeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        bindError("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseResponse<ZeroLotteryCodeBean> baseResponse) {
                        // When ZeroLotteryConstant.MOCK is set, the reply's result is replaced by
                        // status 0 with two fixed codes, so only resultCode still decides the
                        // branch below.
                        if (ZeroLotteryConstant.MOCK) {
                            //模拟返回幸运码
                            ZeroLotteryCodeBean bean = new ZeroLotteryCodeBean();
                            bean.status = 0;
                            bean.codeList = new ArrayList<>();
                            bean.codeList.add("10000002");
                            bean.codeList.add("10000003");
                            baseResponse.result = bean;
                        }
                        // Only resultCode 2000 with a non-null result counts as success; any other
                        // code, such as 5000, shows the server-error toast containing that code.
                        if (baseResponse != null && baseResponse.resultCode == 2000 && baseResponse.result != null) {
                            onRewardLuckyCodeResult(baseResponse.result);
                        } else {
                            if (baseResponse != null) {
                                bindError(String.format("服务器出错，请稍候重试，错误码:%s", baseResponse.resultCode));
                            } else {
                                bindError("请求返回为空，请稍候重试");
                            }
                        }
                    }
                });
    }

    private void bindError(String msg) {
        ToastUtil.showMessageInCenter(getContext(), msg);
    }

    /**
     * Called once from the constructor, before any bind, with the container that the subclass
     * fills with its own views.
     */
    abstract void inflateCustomView(ConstraintLayout container);
}
