/*
 * Shows a road of seven stage markers with a looping Lottie hand animation pointing at the next
 * level to play. The constructor inflates the layout, collects the stages in order and starts the
 * hand. It then posts a task that places the hand and runs setStageStatus once the view is in the
 * message queue. setStageStatus picks the road background from the stored finished-level count and
 * gives each stage its number and a callback. Through that callback, stage clicks reach the outer
 * OnActionListener and hand-position requests come back to setHandPosition.
 */
package com.daltedex.module_idiomhero.crosswords.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;

import java.util.ArrayList;

public class GameStageView extends FrameLayout {

    /**
     * Holds the seven stage views in order sv_1 to sv_7, so list index i is stage i + 1; it is set
     * to null on detach, which setStageStatus checks for.
     */
    private ArrayList<StageView> mStageViewList = new ArrayList<>();
    private View mRootView;
    private View mBg;
    private LottieAnimationView mLottieHand;
    private OnActionListener mOnActionCallback;
    /**
     * The current background resource; it only toggles between the first and second road images.
     */
    int currentBgId = R.drawable.idiom_bg_alpha_road_first;

    public interface OnActionListener {
        void onStageClick(int index);
    }

    public GameStageView(@NonNull Context context) {
        this(context, null);
    }

    public GameStageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameStageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRootView = inflate(context, R.layout.layout_game_stage_view, this);
        mBg = mRootView.findViewById(R.id.bg);
        bindStageView();
        initHandView();
        // Posting defers the hand placement and the status pass until after construction; the hand
        // goes to the stage after the last finished one, read from preferences with 0 as the
        // default.
        post(() -> {
            setHandPosition(PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0) + 1);
            setStageStatus();
        });
    }

    private void bindStageView() {
        mStageViewList.clear();
        mLottieHand = mRootView.findViewById(R.id.lav_simple_hand);
        mStageViewList.add(mRootView.findViewById(R.id.sv_1));
        mStageViewList.add(mRootView.findViewById(R.id.sv_2));
        mStageViewList.add(mRootView.findViewById(R.id.sv_3));
        mStageViewList.add(mRootView.findViewById(R.id.sv_4));
        mStageViewList.add(mRootView.findViewById(R.id.sv_5));
        mStageViewList.add(mRootView.findViewById(R.id.sv_6));
        mStageViewList.add(mRootView.findViewById(R.id.sv_7));
    }

    private void initHandView() {
        if (getContext() == null) return;
        mLottieHand.setImageAssetsFolder("lottie/hand/images");
        mLottieHand.setAnimation("lottie/hand/data.json");
        mLottieHand.loop(true);
        mLottieHand.playAnimation();
    }

    private void setHandPosition(int curPos) {
        checkHandShown();
        // Maps a 1-based level to one of seven slots: level 10 gives (10 - 1) % 7 = 2, the third
        // stage, and level 0 gives -1 in Java, which Math.max raises to 0.
        int pos = Math.max(0, Math.min((curPos - 1) % 7, 6));
        StageView stageView = mStageViewList.get(pos);
        ViewGroup.LayoutParams layoutParams = mLottieHand.getLayoutParams();
        // The hand is re-anchored only when its layout params are ConstraintLayout params; its
        // start and bottom are then pinned to the chosen stage's start and bottom.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).startToStart = stageView.getId();
            ((ConstraintLayout.LayoutParams) layoutParams).bottomToBottom = stageView.getId();
            mLottieHand.setLayoutParams(layoutParams);
        }
    }

    private void checkHandShown() {
        mLottieHand.setVisibility(View.VISIBLE);
    }

    public void setStageStatus() {
        if (mStageViewList == null) return;
        // Seven or more finished levels switch to the second road image, otherwise the first is
        // used.
        if (PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0) >= 7) {
            if (currentBgId == R.drawable.idiom_bg_alpha_road_first) {
                currentBgId = R.drawable.idiom_bg_alpha_road_second;
            }
        } else {
            if (currentBgId == R.drawable.idiom_bg_alpha_road_second) {
                currentBgId = R.drawable.idiom_bg_alpha_road_first;
            }
        }
        mBg.setBackgroundResource(currentBgId);
        for (int i = 0; i < mStageViewList.size(); i++) {
            StageView stageView = mStageViewList.get(i);
            // Each stage receives its 1-based number.
            stageView.setStageStatus(i + 1);
            // A new callback replaces the old one on every call: clicks are forwarded to the outer
            // listener when one is set, and hand-refresh requests move the hand within this view.
            stageView.setOnActionCallback(new StageView.OnActionCallback() {
                @Override
                public void onStageClick(int index) {
                    if (mOnActionCallback != null) {
                        mOnActionCallback.onStageClick(index);
                    }
                }

                @Override
                public void onRefreshHandPos(int pos) {
                    setHandPosition(pos);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mLottieHand.cancelAnimation();
        // Dropping the list makes any later setStageStatus call return at once.
        mStageViewList.clear();
        mStageViewList = null;
    }

    public void setOnActionCallback(OnActionListener l) {
        mOnActionCallback = l;
    }
}
