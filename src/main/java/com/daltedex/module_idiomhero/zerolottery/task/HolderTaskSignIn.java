/*
 * A RecyclerView row for a seven-day sign-in task. inflateCustomView builds a thin track, a fill
 * bar pinned to the track's left edge, and a horizontal row of seven SignItemView cells separated
 * by six equal spacers. bindHolder disables the button once today is signed, binds each day cell,
 * and sizes the fill bar to finishCount out of 6 of the track width. A tap starts the base class's
 * reward video. When the video closes a "signin" lucky code is requested, and status 0 tells the
 * listener to reload.
 */
package com.daltedex.module_idiomhero.zerolottery.task;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryCodeBean;
import com.daltedex.module_idiomhero.zerolottery.OnHolderChangeListener;
import com.daltedex.permission.utils.DimentionUtil;

import java.util.ArrayList;
import java.util.List;

public class HolderTaskSignIn extends BaseTaskHolder implements View.OnClickListener {

    private OnHolderChangeListener mListener;

    /**
     * Filled part of the progress line; its width is set in bindProgressBar.
     */
    private View mProgressBar;
    /**
     * Full-width background track; its ID anchors mProgressBar's constraints.
     */
    private View mTotalProgressBar;

    /**
     * Holds exactly seven cells, built in addSignView; bindSignView reads indexes 0 to 6, so the
     * days, rewards and hasSigns arrays need at least seven entries.
     */
    private List<SignItemView> mSignItemViewList;

    private TaskSignInfo mSignInfo;

    public HolderTaskSignIn(View itemView, OnHolderChangeListener listener) {
        super(itemView);

        mListener = listener;
        mButton.setOnClickListener(this);
        // The ad setup is in the base class; onClick starts the video only when rewardAdPresenter
        // is non-null.
        super.initAd(AdConstants.AD_ZERO_LOTTERY_DETAIL_TASK_SIGN_REWARD_TU);
    }

    @Override
    public void bindHolder(Object object) {
        mSignInfo = (TaskSignInfo) object;
        bindBaseInfo(mSignInfo);
        // A user who has already signed today cannot tap again until the data rebinds.
        mButton.setEnabled(!mSignInfo.hasSignToday);
        bindSignView(mSignInfo);
        bindProgressBar(mSignInfo.finishCount);
    }

    private void bindSignView(TaskSignInfo info) {
        // A negative today only shows a toast and returns early, so the cells keep whatever they
        // showed before while the progress bar is still updated.
        if (info.today < 0) {
            ToastUtil.showMessageInCenter(getContext(), String.format("获取签到天数错误: %s，请稍候重试", info.today));
            return;
        }

        for (int i = 0; i < 7; i++) {
            // With startDay 10 and today 12, only the cell at index 2 is marked as today.
            boolean isToday = (info.startDay + i) == info.today;
            mSignItemViewList.get(i).bind(info.days[i], info.rewards[i], info.hasSigns[i], isToday);
        }
    }

    private void bindProgressBar(final int progress) {
        // Zero hides the bar. Other values are sized in post, because the track's width is still 0
        // before layout.
        if (progress == 0) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mTotalProgressBar.post(new Runnable() {
                @Override
                public void run() {
                    int totalWidth = mTotalProgressBar.getWidth();
                    // A progress of 6 fills the whole track. For example, 3 on a 600px track gives
                    // rate 0.5 and a width of 300.
                    float rate = progress * 1.0f / 6;
                    int showWidth =  (int) (rate * totalWidth);
                    ConstraintLayout.LayoutParams currentLayoutParams = (ConstraintLayout.LayoutParams) mProgressBar.getLayoutParams();
                    currentLayoutParams.width = showWidth;
                    mProgressBar.setLayoutParams(currentLayoutParams);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    void inflateCustomView(ConstraintLayout constraintLayout) {
        Context context = constraintLayout.getContext();
        mTotalProgressBar = new View(context);
        // The ID must be set before the fill bar's constraints refer to it.
        mTotalProgressBar.setId(R.id.zld_task_sign_progress_container);
        mTotalProgressBar.setBackgroundColor(Color.parseColor("#54FFA30F"));
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DimentionUtil.getDimen(R.dimen.dimen_2));
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftMargin = (int) DimentionUtil.getDimen(R.dimen.dimen_27);
        layoutParams.rightMargin = (int) DimentionUtil.getDimen(R.dimen.dimen_27);
        // Puts the track at the vertical middle of the cell images: top padding plus the height of
        // the text above them plus half the image height.
        layoutParams.topMargin = (int) (DimentionUtil.getDimen(R.dimen.zld_task_sign_item_padding_top)
                + DimentionUtil.getDimen(R.dimen.zld_task_sign_item_top_tv_height)
                + DimentionUtil.getDimen(R.dimen.zld_task_sign_item_img_height) / 2);
        constraintLayout.addView(mTotalProgressBar, layoutParams);

        mProgressBar = new View(context);
        mProgressBar.setBackgroundColor(Color.parseColor("#FFFF4F00"));
        mProgressBar.setVisibility(View.GONE);
        // Starts at width 0 and hidden; the real width comes from bindProgressBar.
        ConstraintLayout.LayoutParams slideProgressParams = new ConstraintLayout.LayoutParams(0,
                (int) DimentionUtil.getDimen(R.dimen.dimen_2));
        slideProgressParams.topToTop = R.id.zld_task_sign_progress_container;
        slideProgressParams.bottomToBottom = R.id.zld_task_sign_progress_container;
        slideProgressParams.leftToLeft = R.id.zld_task_sign_progress_container;
        constraintLayout.addView(mProgressBar, slideProgressParams);

        addSignView(constraintLayout);
    }

    private void addSignView(ConstraintLayout constraintLayout) {
        Context context = constraintLayout.getContext();

        LinearLayout rootLL = new LinearLayout(context);
        rootLL.setOrientation(LinearLayout.HORIZONTAL);
        // The row's top padding matches the padding used in the track's topMargin, so the line
        // passes through the images.
        rootLL.setPadding(0, (int) DimentionUtil.getDimen(R.dimen.zld_task_sign_item_padding_top), (int) DimentionUtil.getDimen(R.dimen.dimen_8), 0);
        mSignItemViewList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            SignItemView itemView = new SignItemView(context);
            mSignItemViewList.add(itemView);

            rootLL.addView(itemView);

            // Only the six gaps between cells get a spacer. Their equal weight spreads the cells
            // evenly across the row.
            if (i < 6) {
                rootLL.addView(generateSpaceView(context));
            }
        }

        ConstraintLayout.LayoutParams paramsRoot = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        paramsRoot.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        paramsRoot.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        paramsRoot.leftMargin = (int) DimentionUtil.getDimen(R.dimen.dimen_8);
        paramsRoot.rightMargin = (int) DimentionUtil.getDimen(R.dimen.dimen_8);
        constraintLayout.addView(rootLL, paramsRoot);
    }

    private View generateSpaceView(Context context) {
        View v = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        v.setLayoutParams(layoutParams);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps that ClickUtils judges too fast.
        if (ClickUtils.isFastClick()) {
            return;
        }
        StatRecorder.recordEvent("path_zero_lottery", "task_sign_button_click");
        if (rewardAdPresenter != null) {
            rewardAdPresenter.startRewardAD();
        }
    }

    @Override
    protected void onVideoClosed() {
        // Runs once the reward video closes, and asks for this task's prize with the "signin"
        // type.
        StatRecorder.recordEvent("path_zero_lottery", "task_sign_suc");
        super.rewardLuckyCode(mSignInfo.prizeId, "signin");
    }

    @Override
    protected void onRewardLuckyCodeResult(ZeroLotteryCodeBean bean) {
        super.onRewardLuckyCodeResult(bean);
        // The base class handles the result first; only status 0 reloads the data, which re-runs
        // bindHolder with the new sign-in state.
        if (bean.status == 0) {
            if (mListener != null) {
                mListener.onDataChanged();
            }
        }
    }
}
