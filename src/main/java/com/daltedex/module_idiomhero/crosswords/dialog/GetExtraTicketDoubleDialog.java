/*
 * Shows a full-screen offer to double the tickets by watching a rewarded video. Only the play
 * button starts the ad, or skips to the close path when IdiomHeroEntry.shouldShowAd() is false;
 * the box image gets no listener. Unlike the single-ticket dialog, the cancel button is usable at
 * once, with no timer. An ad close runs processVideoClose, which dismisses the dialog and reports
 * onVideoClosed. A failed fetch reports onError and keeps the dialog open. dismiss() releases the
 * presenter and stops the button animation.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.crosswords.view.GradientTextView;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.AnimationUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.mobutils.android.mediation.api.IMaterial;

public class GetExtraTicketDoubleDialog extends Dialog {
    private Activity mActivity;
    private ImageView mBoxImg;
    private GradientTextView mBoxNumberTxt;
    private RelativeLayout mCancelButton;
    private RelativeLayout mPlayButton;
    private AdCloseCallback mCallback;
    private int mTicketNumber;
    private ScaleAnimation mScaleAnim;

    /**
     * init() runs in the constructor, so the label, listeners and presenter are ready before
     * show().
     */
    public GetExtraTicketDoubleDialog(Activity activity, int ticketNumber) {
        super(activity, R.style.dialog_scale);
        this.mActivity = activity;
        mTicketNumber = ticketNumber;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stretches the window to the full screen once it exists in onCreate.
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void init() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_get_extra_ticket_double, null);
        setContentView(view);
        // Back cancels through Dialog.cancel(), which reaches the overridden dismiss() but calls
        // no AdCloseCallback method.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        mBoxImg = (ImageView) view.findViewById(R.id.box_img);
        mBoxNumberTxt = (GradientTextView) view.findViewById(R.id.box_number_txt);
        mPlayButton = (RelativeLayout) view.findViewById(R.id.play_button);
        mCancelButton = (RelativeLayout) view.findViewById(R.id.cancel_button);

        // The label comes from the idiom_extra_ticket_number resource, formatted with the ticket
        // count in the default locale.
        mBoxNumberTxt.setText(String.format(mActivity.getResources().getString(R.string.idiom_extra_ticket_number), mTicketNumber));
        // Finishing here only dismisses the dialog; neither callback method is called, so the
        // caller hears nothing on this path.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getSoundManager().playClickEnter();
                dismiss();
                StatRecorder.record("idiomsword_extra_ticket", "CLICK_EXTRA_TICKET_DOUBLE_FINISH", 1);
            }
        });
        // The presenter uses the doubling ad id. Only onAdClose and onFetchAdFailed act; the other
        // listener methods are empty.
        rewardAdPresenter = new RewardAdPresenter(mActivity, AdConstants.AD_EXTRA_TICKET_DOUBLE_REWARD_TU, new IRewardPopListener() {
            @Override
            public void onReward() {
            }

            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClose() {
                processVideoClose();
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onFetchAdFailed() {
                // The dialog stays open after a fetch failure, so the user may retry or finish.
                if (null != mCallback) {
                    mCallback.onError();
                }
            }

            @Override
            public void onAdDisable() {

            }
        });

        // 动画相关
        if (IdiomHeroEntry.canShow("idiomsword_buttonbreathe")) {
            // mScaleAnim is null unless the "idiomsword_buttonbreathe" switch allows it, and
            // dismiss() checks for that.
            mScaleAnim = AnimationUtil.initScaleAnim();
            if (mPlayButton != null && mScaleAnim != null) {
                mPlayButton.startAnimation(mScaleAnim);
            }
        }

        // 播放广告
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getSoundManager().playClickEnter();
                // With ads off, the close path runs at once, so the caller still gets
                // onVideoClosed.
                if (IdiomHeroEntry.shouldShowAd()) {
                    if (null != rewardAdPresenter) {
                        rewardAdPresenter.startRewardAD();
                    }
                } else {
                    processVideoClose();
                }
                StatRecorder.record("idiomsword_extra_ticket", "CLICK_EXTRA_TICKET_DOUBLE_WATCHAD", 1);
            }
        });
    }

    /**
     * The field is package-private; it is written in init and used by the play handler and by
     * dismiss().
     */
    RewardAdPresenter rewardAdPresenter;

    /**
     * The check on the activity comes first. Dismissing before notifying means the presenter is
     * already destroyed when onVideoClosed runs.
     */
    final void processVideoClose() {
        if (ContextUtil.activityIsAlive(mActivity)) {
            dismiss();
            if (null != mCallback) {
                mCallback.onVideoClosed();
            }
        }
    }

    /**
     * Install it with setCallback; with no callback set, both events are silently dropped.
     */
    public interface AdCloseCallback {
        void onVideoClosed();

        void onError();
    }

    public void setCallback(AdCloseCallback callback) {
        mCallback = callback;
    }

    @Override
    public void show() {
        super.show();
        // The stat is recorded after super.show() on every call.
        StatRecorder.record("idiomsword_extra_ticket", "SHOW_EXTRA_TICKET_DOUBLE_DIALOG", 1);
    }

    @Override
    public void dismiss() {
        // There is no timer here. The presenter's onDestroy and the animation's cancel run on
        // every dismiss, including repeated ones.
        super.dismiss();
        if (null != rewardAdPresenter) {
            rewardAdPresenter.onDestroy();
        }

        if (mScaleAnim != null) {
            mScaleAnim.cancel();
        }
    }

}
