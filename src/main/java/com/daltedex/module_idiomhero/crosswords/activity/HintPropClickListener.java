/*
 * Handles taps on the hint prop. It blocks repeat taps for 800 ms, then spends one stored hint to
 * fill an answer through the activity's GamePlayManager. When no hint is stored, it gets one
 * through a reward ad or a direct grant instead.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.manager.GamePropsCountHelper;
import com.daltedex.module_idiomhero.manager.SoundManager;

class HintPropClickListener implements View.OnClickListener {
    final GamePlayActivity activity;

    HintPropClickListener(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The button is re-enabled after 800 ms, so quick repeat taps cannot spend several hints
        // at once.
        activity.mHintProp.setEnabled(false);
        SoundManager.getSoundManager().playClickEnter();
        activity.mHintProp.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.mHintProp.setEnabled(true);
            }
        }, 800);

        int storage = GamePropsCountHelper.getInstance().getPropStorage(1);

        if (storage > 0) {
            // With no manager, nothing is filled and no prop is spent.
            if (activity.mGameManager != null) {
                activity.mGameManager.fillAnswer();
                GamePropsCountHelper.getInstance().useOneProp(1);
                activity.renderHintProp();

                StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_hint_prop_use", 1);
            }
        } else {
            // With ads on, the hint is granted later in the activity's onAdClose; with ads off,
            // one is granted at once and the count refreshed.
            if (IdiomHeroEntry.shouldShowAd()) {
                if (activity.rewardAdPresenter != null) {
                    activity.rewardAdPresenter.startRewardAD();
                }
            } else {
                GamePropsCountHelper.getInstance().sendAwardProp(1, 101);
                activity.renderHintProp();
            }
            StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_hint_prop_ad", 1);
        }
    }
}
