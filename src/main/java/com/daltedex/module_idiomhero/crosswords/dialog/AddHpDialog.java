/*
 * Shows the user's current and maximum stamina with a countdown to the next recovery point, and
 * lets the user refill stamina through a rewarded video ad. The constructor inflates the layout
 * and requests stamina from the server. Each successful reply stores the model and, unless the
 * dialog is dismissed, restarts the countdown, whose finish requests again, so values refresh
 * while the dialog is up. Closing the ad, or tapping the button when ads are off, dismisses the
 * dialog and notifies the AdCloseCallback. dismiss stops the timer and destroys the ad presenter,
 * and the next onStart requests fresh data.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.view.StrokeGradientColorFontTextView;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.AnimationUtil;
import com.daltedex.module_idiomhero.utils.TicketTimeCountRefresh;
import com.mobutils.android.mediation.api.IMaterial;

/**
 * 补充体力的对话框，可通过激励视频获取体力
 */
public class AddHpDialog extends Dialog {

    private Activity mActivity;

    private TextView mCountDownText;
    private StrokeGradientColorFontTextView mHpCount;
    private View mGetHpBtn;
    private ImageView mCloseBtn;
    private StrokeGradientColorFontTextView mBtnTv;
    private UserHpModel mHpModel;
    private String strTimeCount; //时间显示的文本
    ScaleAnimation mScaleAnim;
    private AdCloseCallback mCallback;
    String RecorderKey = null;
    private TicketTimeCountRefresh mTimeCountRefresh;
    /**
     * Set by dismiss and cleared by the next onStart; it stops late server replies from starting a
     * timer on a hidden dialog.
     */
    private boolean mDismissed;

    public AddHpDialog(Activity context, UserHpModel hpData) {
        super(context, R.style.dialog_scale);
        mActivity = context;
        mHpModel = hpData;
        init();
        getUserHP();
    }

    private void setupTimeCountDown() {
        if (mHpModel == null)
            return;

        mHpCount.setText(mHpModel.getCur_hp() + " / " + mHpModel.getDefault_hp());

        // At full stamina no countdown is started and the fixed text replaces it.
        if (mHpModel.cur_hp >= mHpModel.default_hp) {
            mCountDownText.setText("您的体力值已满");
            return;
        }

        long time = 5 * 60;//当无法获取倒计时时，就默认5分钟
        if (mHpModel.hp_recover_time > 0)
            time = mHpModel.hp_recover_time;

        // The remainder gives the seconds left to the next single point. Example: with time 300
        // and a gap of 700, the remainder is 100, so 100 seconds remain; a gap of 600 gives 0,
        // which is shown as a full 300.
        long second = (mHpModel.recover_ts - mHpModel.cur_ts) % time;
        long miss = (second == 0) ? time : second;
        // Any running timer is cancelled first so two countdowns never write to the same text.
        if (mTimeCountRefresh != null)
            mTimeCountRefresh.cancel();
        // The timer takes milliseconds and ticks once a second.
        TicketTimeCountRefresh TicketTimeCountRefresh = new TicketTimeCountRefresh(miss * 1000, 1000);
        mTimeCountRefresh = TicketTimeCountRefresh;

        TicketTimeCountRefresh.setOnTicketCallBack(new TicketTimeCountRefresh.TicketTimerCallBack() {
            @Override
            public void onTick(String time) {
                if (!TextUtils.isEmpty(time)) {
                    // The tick text must contain a colon between minutes and seconds; without one,
                    // index 1 does not exist and this throws.
                    String min = time.split(":")[0];
                    String sec = time.split(":")[1];
                    strTimeCount = String.format("%s分%s秒", min, sec);
                    mCountDownText.setText(String.format(mActivity.getString(R.string.idiom_hp_count_down_text), strTimeCount));
                }
            }

            @Override
            public void onFinish() {
                //倒计时结束，继续获取新的体力值
                getUserHP();
            }
        });

        // 启动倒计时
        TicketTimeCountRefresh.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);//可设置dialog的位置
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics windowMetrics = getContext().getResources().getDisplayMetrics();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog spans the full screen width and wraps its content in height.
        p.width = windowMetrics.widthPixels;
        getWindow().setAttributes(p);     //设置生效
    }

    @Override
    protected void onStart() {
        super.onStart();
        // dismiss cancelled the timer, so reopening needs a fresh request to restart it.
        if (mDismissed) {
            mDismissed = false;
            getUserHP();
        }
    }

    private void init() {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_add_hp, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mHpCount = (StrokeGradientColorFontTextView) rootView.findViewById(R.id.hp_count);
        mCountDownText = (TextView) rootView.findViewById(R.id.count_down_text);
        mGetHpBtn = rootView.findViewById(R.id.get_hp_btn);
        mCloseBtn = (ImageView) rootView.findViewById(R.id.close_btn);
        mBtnTv = (StrokeGradientColorFontTextView) rootView.findViewById(R.id.txttitle);

        // The breathing animation on the get button runs only when this feature key allows it.
        if (IdiomHeroEntry.canShow("idiomsword_buttonbreathe")) {
            mScaleAnim = AnimationUtil.initScaleAnim();
            if (mGetHpBtn != null && mScaleAnim != null) {
                mGetHpBtn.startAnimation(mScaleAnim);
            }
        }

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScaleAnim != null) {
                    mScaleAnim.cancel();
                }
                SoundManager.getSoundManager().playClickEnter();
                // This goes through the overridden dismiss, so the timer and the ad presenter are
                // released too.
                dismiss();
                if (!TextUtils.isEmpty(RecorderKey))
                    StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_addhpdialog_close_times", RecorderKey);
            }
        });

        mHpCount.setText("-/-");
        mHpCount.setFontTextColor(mActivity.getResources().getColor(R.color.idiom_level_name_start),
                mActivity.getResources().getColor(R.color.idiom_level_name_end));
        mHpCount.setBorderColor(R.color.idiom_level_name_border);
        mBtnTv.setFontTextColor(mActivity.getResources().getColor(R.color.idiom_level_name_start),
                mActivity.getResources().getColor(R.color.idiom_level_name_end));
        mBtnTv.setBorderColor(R.color.idiom_level_name_border);

        // The presenter is released in dismiss, so an ad can only be started from this dialog
        // before its first dismissal.
        rewardAdPresenter = new RewardAdPresenter(mActivity, AdConstants.AD_ADD_HP_REWARD_TU, new IRewardPopListener() {
            @Override
            public void onFetchAdFailed() {
                // A failed ad fetch only reports an error to the callback; the dialog stays open.
                if (mCallback != null) {
                    mCallback.onError();
                }

            }

            @Override
            public void onAdClose() {
                // Closing the ad drives the outcome; the reward and completion hooks below take no
                // action.
                processVideoClose();
            }


            @Override
            public void onAdShow() {
            }


            @Override
            public void onAdClick() {

            }


            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onAdDisable() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {

            }

        });
        mGetHpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getSoundManager().playClickEnter();
                // With ads turned off the button acts as if a video had just been closed.
                if (IdiomHeroEntry.shouldShowAd()) {
                    if (rewardAdPresenter != null) {
                        rewardAdPresenter.startRewardAD();
                    }
                } else {
                    processVideoClose();
                }
                if (!TextUtils.isEmpty(RecorderKey))
                    StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_get_up_times", RecorderKey);
            }
        });
    }

    RewardAdPresenter rewardAdPresenter;

    /**
     * Dismisses only while showing and while the host activity is not finishing, then notifies the
     * callback in every case.
     */
    final void processVideoClose() {
        if (isShowing()) {
            if (!mActivity.isFinishing()) {
                AddHpDialog.this.dismiss();
            }
        }
        if (mCallback != null)
            mCallback.onVideoClosed();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        mDismissed = true;
        if (mTimeCountRefresh != null) {
            mTimeCountRefresh.cancel();
            mTimeCountRefresh = null;
        }
        if (rewardAdPresenter != null)
            rewardAdPresenter.onDestroy();
    }

    public void setCallback(AdCloseCallback callback) {
        mCallback = callback;
    }

    public interface AdCloseCallback {
        void onError();

        void onVideoClosed();
    }


    /**
     * The key is kept for the close and get-button statistics; an empty or null key turns off all
     * three records.
     */
    public void show(String key) {
        RecorderKey = key;
        show();
        if (!TextUtils.isEmpty(key))
            StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_addhpdialog_show_times", key);
    }

    private void getUserHP() {
        // A failed request is ignored, so the texts keep "-/-" or the last values shown.
        ApiService.getInstance()
                .queryUserHp(new SimpleCallBack<UserHpModel>() {
                    @Override
                    public void onSuccess(UserHpModel t) {
                        mHpModel = t;
                        if (!mDismissed)
                            setupTimeCountDown();
                    }

                    @Override
                    public void onError(CooHttpException e) {
                    }
                });
    }

}
