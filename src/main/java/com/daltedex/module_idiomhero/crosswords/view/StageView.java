/*
 * Renders one stage marker on a level map inside a fixed 70 × 100 dp box: a lottie stage icon, a
 * reward badge and a looping lighting animation. Construction inflates the layout, loads the
 * lighting animation and posts initViewsParams to resize the children once the message queue runs.
 * setStageStatus reads the finished-level count from preferences and works out which stage this
 * marker shows. It then picks icons for a past, current or future stage and installs a click
 * handler that reports to OnActionCallback and records a stat event. setOnActionCallback has to be
 * called before setStageStatus for the current-stage refresh to reach the callback.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.utils.DeprecatedUtils;

import java.util.HashMap;
import java.util.Map;

public class StageView extends RelativeLayout
{
    private LottieAnimationView mStageIconView;
    private LottieAnimationView mStageRewardView;
    private LottieAnimationView mStageLightingView;
    private TextView mStageIdTV;
    /**
     * Receives stage taps and the current-stage position. It may stay null, and every use checks
     * for that.
     */
    private OnActionCallback mOnActionCallback;

    public StageView(Context context) {
        super(context);
        initView(context);
    }

    public StageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_alpha_stage, this, true);
        mStageRewardView = findViewById(R.id.lottie_stage_fragment);
        mStageIconView = findViewById(R.id.lottie_stage_icon);
        mStageLightingView = findViewById(R.id.lottie_stage_lighting);
        mStageIdTV = findViewById(R.id.tv_stage_id);

        initStageLighting();

        // Posted so it runs after the constructor returns and the inflated children have their
        // layout params. The sizes set there then override the ones from the XML.
        post(new Runnable() {
            @Override
            public void run() {
                initViewsParams();
            }
        });
    }

    /**
     * A later setStageStatus call resets this visibility from IdiomHeroEntry.canShowBenefit, so
     * whichever of the two calls comes last wins.
     */
    public void setRewardIconVisible(boolean visible) {
        mStageRewardView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initStageLighting() {
        mStageLightingView.setImageAssetsFolder("lottie/stage_lighting/images");
        mStageLightingView.setAnimation("lottie/stage_lighting/data.json");
        // Looping only starts once playAnimation is called for the current stage; setStageStatus
        // cancels it for every other stage.
        mStageLightingView.loop(/* loop */true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super still measures the children against the incoming specs, but the size reported for
        // this view is always 70 × 100 dp, whatever the parent asks for.
        setMeasuredDimension(DeprecatedUtils.dip2px(getContext(), 70), DeprecatedUtils.dip2px(getContext(), 100));
    }

    private void initViewsParams() {
        if (mStageIconView == null) {
            return;
        }
        // The casts need each child's params to be RelativeLayout.LayoutParams. A fresh
        // WRAP_CONTENT set is created only when a child has no params at all.
        LayoutParams layoutParams1 = (LayoutParams) mStageRewardView.getLayoutParams();
        if (layoutParams1 == null) {
            layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        LayoutParams layoutParams2 = (LayoutParams) mStageIconView.getLayoutParams();
        if (layoutParams2 == null) {
            layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        LayoutParams layoutParams3 = (LayoutParams) mStageLightingView.getLayoutParams();
        if (layoutParams3 == null) {
            layoutParams3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams1.width = DeprecatedUtils.dip2px(getContext(), 48);
        layoutParams1.height = DeprecatedUtils.dip2px(getContext(), 48);
        layoutParams1.setMargins(0, DeprecatedUtils.dip2px(getContext(), 25), 0, 0);

        layoutParams2.width = DeprecatedUtils.dip2px(getContext(), 45);
        layoutParams2.height = DeprecatedUtils.dip2px(getContext(), 45);
        layoutParams2.setMargins(0, DeprecatedUtils.dip2px(getContext(), 0), 0, 10);

        layoutParams3.width = DeprecatedUtils.dip2px(getContext(), 60);
        layoutParams3.height = DeprecatedUtils.dip2px(getContext(), 50);

        mStageRewardView.setLayoutParams(layoutParams1);
        mStageIconView.setLayoutParams(layoutParams2);
        mStageLightingView.setLayoutParams(layoutParams3);
    }

    @SuppressLint("DefaultLocale")
    public void setStageStatus(final int position) {
        int finishedLevel = PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0);
        int currentStage = finishedLevel + 1;
        // Stages are shown in groups of seven: integer division floors the finished count to the
        // start of its group, and position offsets from there. Example: finishedLevel 9 gives 9 /
        // 7 * 7 = 7, so position 3 shows stage 10, which equals currentStage 10 and is drawn as
        // current.
        int stageOfPosition = finishedLevel / 7 * 7 + position;
        mStageIdTV.setText(String.format("%d", stageOfPosition));
        if (stageOfPosition == currentStage) {
            // current
            mStageIconView.setImageResource(R.drawable.idiom_icon_big_stage_normal);
            mStageRewardView.setImageResource(R.drawable.idiom_icon_fragment_bubble_fragment);
            mStageLightingView.setVisibility(View.VISIBLE);
            mStageLightingView.playAnimation();
            if (mOnActionCallback != null) {
                // Only the current stage reports its position, so the callback learns where the
                // hand marker belongs each time a marker is set to current.
                mOnActionCallback.onRefreshHandPos(position);
            }
        } else if (stageOfPosition < currentStage) {
            // past
            mStageIconView.setImageResource(R.drawable.idiom_icon_small_stage_clear);
            mStageRewardView.setImageResource(R.drawable.idiom_icon_small_red_flag);
            mStageLightingView.cancelAnimation();
            mStageLightingView.setVisibility(View.GONE);
        } else {
            // future
            mStageIconView.setImageResource(R.drawable.idiom_icon_small_stage_normal);
            mStageRewardView.setImageResource(R.drawable.idiom_icon_fragment_bubble_fragment);
            mStageLightingView.cancelAnimation();
            mStageLightingView.setVisibility(View.GONE);
        }

        // Applied after the branch, so it overrides any earlier setRewardIconVisible. INVISIBLE
        // keeps the badge's space in the layout, where GONE would not.
        if (IdiomHeroEntry.canShowBenefit()) {
            mStageRewardView.setVisibility(VISIBLE);
        } else {
            mStageRewardView.setVisibility(INVISIBLE);
        }

        // Replaces any earlier listener. stageOfPosition and currentStage are captured now, so a
        // tap uses the preference value read in this call, not one read at tap time.
        setOnClickListener(v -> {

            Map<String, Object> params = new HashMap<>();
            params.put("event", "key_stage_click");
            if (stageOfPosition == currentStage) {
                if (mOnActionCallback != null) {
                    mOnActionCallback.onStageClick(position);
                }
                // stage_status is 1 for the current stage, 2 for a future one and 0 for a past
                // one. Only the current stage reaches onStageClick.
                params.put("stage_status", 1);
            } else if (stageOfPosition > currentStage) {
                ToastUtil.showMessage(BaseUtil.getAppContext(), "通过本关卡即可获得奖励");
                params.put("stage_status", 2);
            } else {
                params.put("stage_status", 0);
            }
            params.put("stage_num", stageOfPosition);
            StatRecorder.record(StatConstants.MATRIX_PATH, params);
        });
    }

    public void setOnActionCallback(OnActionCallback callback) {
        mOnActionCallback = callback;
    }

    /**
     * onStageClick fires when the current stage is tapped; onRefreshHandPos fires whenever
     * setStageStatus marks this marker as current.
     */
    public interface OnActionCallback
    {
        void onStageClick(int pos);

        void onRefreshHandPos(int pos);
    }
}
