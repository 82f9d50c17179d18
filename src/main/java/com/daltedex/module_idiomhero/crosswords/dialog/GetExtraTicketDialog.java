/*
 * Shows a full-screen offer of extra tickets in exchange for watching a rewarded video. The play
 * button and the box image both start the ad through a RewardAdPresenter, or skip straight to the
 * close path when IdiomHeroEntry.shouldShowAd() is false. The cancel button stays hidden until a
 * three-second CountDownTimer finishes. An ad close, or a skipped ad, runs processVideoClose,
 * which dismisses the dialog and then reports onVideoClosed to the AdCloseCallback. A failed fetch
 * reports onError and leaves the dialog open. The overridden dismiss() stops the timer, the
 * presenter and the button animation.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class GetExtraTicketDialog extends Dialog {
    private Activity mActivity;
    private ImageView mBoxImg;
    private GradientTextView mBoxNumberTxt;
    private GradientTextView mCancelButton;
    private RelativeLayout mPlayButton;
    private AdCloseCallback mCallback;
    private CountDownTimer mDismissTimer;
    private int mTicketNumber;
    private ScaleAnimation mScaleAnim;

    /**
     * init() runs inside the constructor, so the views, timer and presenter already exist before
     * show() is called. The ticket number only feeds the label; for example, 5 is shown as "x5".
     */
    public GetExtraTicketDialog(Activity activity, int ticketNumber) {
        super(activity, R.style.dialog_scale);
        this.mActivity = activity;
        mTicketNumber = ticketNumber;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set in onCreate, once the window exists, and stretches the window to the full
        // screen.
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void init() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_get_extra_ticket, null);
        setContentView(view);
        // Back still cancels the dialog, and Dialog.cancel() ends in dismiss(), so the cleanup
        // there runs; no AdCloseCallback method is called on that path.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        mBoxImg = (ImageView) view.findViewById(R.id.box_img);
        mBoxNumberTxt = (GradientTextView) view.findViewById(R.id.box_number_txt);
        mPlayButton = (RelativeLayout) view.findViewById(R.id.play_button);
        mCancelButton = (GradientTextView) view.findViewById(R.id.cancel_button);

        mBoxNumberTxt.setText("x" + mTicketNumber);
        // The cancel button starts hidden, and the timer's onFinish is the only place that reveals
        // it.
        mCancelButton.setVisibility(View.INVISIBLE);
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.getSoundManager().playClickEnter();
                dismiss();
                StatRecorder.record("idiomsword_extra_ticket", "CLICK_EXTRA_TICKET_CANCEL", 1);
            }
        });
        // The timer runs 3000 ms with 1000 ms ticks, and ticks are ignored. start() is called here
        // in init, so the three seconds count from construction, not from show().
        mDismissTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // This guards against the activity having finished before the timer fires.
                if (ContextUtil.activityIsAlive(mActivity)
                        && mCancelButton != null) {
                    mCancelButton.setVisibility(View.VISIBLE);
                }
            }
        };
        mDismissTimer.start();

        // Of the listener methods, only onAdClose and onFetchAdFailed do anything; the rest are
        // empty.
        rewardAdPresenter = new RewardAdPresenter(mActivity, AdConstants.AD_EXTRA_TICKET_REWARD_TU, new IRewardPopListener() {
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
                // The dialog is not dismissed here, so the user can still tap again or cancel.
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
            // mScaleAnim stays null unless the "idiomsword_buttonbreathe" switch allows it, which
            // is why dismiss() checks it before cancelling.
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
                // With ads off, processVideoClose is called directly, so the caller still receives
                // onVideoClosed as if a video had been closed.
                if (IdiomHeroEntry.shouldShowAd()) {
                    if (null != rewardAdPresenter) {
                        rewardAdPresenter.startRewardAD();
                    }
                } else {
                    processVideoClose();
                }
                // This stat is recorded in both branches; the box-image handler below records
                // none.
                StatRecorder.record("idiomsword_extra_ticket", "CLICK_EXTRA_TICKET_WATCHAD", 1);
            }
        });

        // The box image repeats the play button's ad-or-skip logic as a second way to start it.
        mBoxImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundManager.getSoundManager().playClickEnter();
                if (IdiomHeroEntry.shouldShowAd()) {
                    if (null != rewardAdPresenter) {
                        rewardAdPresenter.startRewardAD();
                    }
                } else {
                    processVideoClose();
                }
            }
        });

    }

    /**
     * The field is package-private; it is assigned in init and read by the click handlers and by
     * dismiss().
     */
    RewardAdPresenter rewardAdPresenter;

    /**
     * Nothing happens if the activity is no longer alive. Otherwise dismiss runs first, so the
     * timer, presenter and animation are already stopped when onVideoClosed reaches the caller.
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
     * Set with setCallback before the user acts, because each event reads mCallback at the moment
     * it fires; a null callback silently drops both events.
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
        StatRecorder.record("idiomsword_extra_ticket", "SHOW_EXTRA_TICKET_DIALOG", 1);
    }

    @Override
    public void dismiss() {
        // mDismissTimer is set to null, so a repeated dismiss skips it. The presenter and the
        // animation are not reset, so onDestroy and cancel run again on each call.
        super.dismiss();
        if (mDismissTimer != null) {
            mDismissTimer.cancel();
            mDismissTimer = null;
        }
        if (null != rewardAdPresenter) {
            rewardAdPresenter.onDestroy();
        }

        if (mScaleAnim != null) {
            mScaleAnim.cancel();
        }
    }

}
