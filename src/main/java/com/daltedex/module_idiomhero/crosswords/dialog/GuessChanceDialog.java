/*
 * Shows a centered dialog that cannot be cancelled by back press or an outside touch, offering two
 * ways to gain another guessing chance: watching a reward video or spending coins. The video
 * button either starts the RewardAdPresenter, whose close callback runs processVideoClose, or
 * calls processVideoClose directly when ads are off; that method dismisses the dialog and then
 * notifies the OnClickListener. The coin button reports GAIN_WAY_USE_COIN to the
 * PleaseGainListener. Every dismissal goes through the overridden dismiss, which also destroys the
 * presenter. Stats are tagged by the ad unit passed in, for two known unit constants.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.presenter.AdPresenterAdapter;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.DensityUtil;

public class GuessChanceDialog extends Dialog {

    /**
     * Value passed to PleaseGainListener.onClick when the coin button is tapped; this class sends
     * no other gain-way value.
     */
    public static final int GAIN_WAY_USE_COIN = 2;

    Context mContext;
    private ImageView mGainChanceVideoIv;
    private ImageView mGainChanceCoinIv;
    private ImageView mCloseIv;
    /**
     * Ad unit id handed to the reward presenter; it also picks the stat tag ("wulin" or "huiyan"),
     * and for any other value no stats are recorded.
     */
    int mAdTu;

    /**
     * init runs inside the constructor, so the views, click handlers and presenter exist before
     * show; the listener setters can still be called later because the handlers read those fields
     * only when tapped.
     */
    public GuessChanceDialog(Context context, int adTu) {
        super(context, R.style.dialog_scale);
        mContext = context;
        mAdTu = adTu;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // Width is the screen width minus twice the 20dp margin, e.g. a 1080px screen with a 60px
        // margin gives 1080 - 120 = 960px.
        int margin = DensityUtil.dp2px(20.0F);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = dm.widthPixels - 2 * margin;
        getWindow().setAttributes(params);
    }

    private void init() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_guess_chance, null);
        setContentView(view);
        // With back press and outside touches blocked, the buttons are the only way to close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mGainChanceVideoIv = view.findViewById(R.id.gain_chance_video);
        mGainChanceCoinIv = view.findViewById(R.id.gain_chance_coin);
        mCloseIv = view.findViewById(R.id.close);
        // Only the close callback is overridden, so a finished or closed video is the one
        // presenter event that reaches processVideoClose.
        mRewardAdPresenter = new RewardAdPresenter(mContext, mAdTu, new AdPresenterAdapter() {
            @Override
            public void onAdClose() {
                processVideoClose();
            }
        });

        mGainChanceVideoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getSoundManager().playClickEnter();
                // When ads should show, a toast is shown and the reward video plays; closing it
                // runs processVideoClose(). Otherwise processVideoClose() closes the dialog and
                // notifies the listener at once.
                if (IdiomHeroEntry.shouldShowAd()) {//有视频广告
                    Toast.makeText(mContext, "看完一小段视频，即可领取奖励哦", Toast.LENGTH_LONG).show();
                    mRewardAdPresenter.startRewardAD();
                } else {
                    processVideoClose();
                }
                // The click stat is recorded whether or not a video actually plays.
                if (mAdTu == AdConstants.AD_WULINDAHUI_CHANCE_IDIOM_REWARD_TU)
                    StatRecorder.record("path_idiomsword_yuanbao", "key_chance_add_by_video_clk", "wulin");
                else if (mAdTu == AdConstants.AD_GUESS_IDIOM_REWARD_TU)
                    StatRecorder.record("path_idiomsword_yuanbao", "key_chance_add_by_video_clk", "huiyan");
            }
        });

        mGainChanceCoinIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before any dismissal; the dialog closes itself and plays
                // the click sound only for the two known ad units, so for any other unit it stays
                // open after the tap.
                if (mGainListener != null) {
                    mGainListener.onClick(GAIN_WAY_USE_COIN);
                }
                if (mAdTu == AdConstants.AD_WULINDAHUI_CHANCE_IDIOM_REWARD_TU) {
                    SoundManager.getSoundManager().playClickEnter();
                    dismiss();
                }
                else if (mAdTu == AdConstants.AD_GUESS_IDIOM_REWARD_TU) {
                    SoundManager.getSoundManager().playClickEnter();
                    dismiss();
                }
            }
        });

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundManager.getSoundManager().playClickEnter();
                dismiss();
            }
        });

        if (mAdTu == AdConstants.AD_WULINDAHUI_CHANCE_IDIOM_REWARD_TU)
            StatRecorder.record("path_idiomsword_yuanbao", "key_chance_dialog_display", "wulin");
        else if (mAdTu == AdConstants.AD_GUESS_IDIOM_REWARD_TU)
            StatRecorder.record("path_idiomsword_yuanbao", "key_chance_dialog_display", "huiyan");
    }

    /**
     * Shared end of the video path, reached from the presenter's close callback or directly when
     * no ad should show; dismissing first destroys the presenter before the listener runs.
     */
    final void processVideoClose() {
        dismiss();
        if (mListener != null) {
            mListener.onAdClose();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including the close icon and the coin button, so the presenter
        // is released however the dialog ends.
        mRewardAdPresenter.onDestroy();
    }

    private RewardAdPresenter mRewardAdPresenter;

    /**
     * Notified only through processVideoClose; when null the video path just closes the dialog.
     */
    OnClickListener mListener;

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onAdClose();
    }

    PleaseGainListener mGainListener;

    /**
     * Overloads setOnClickListener by parameter type; this one sets the coin-path listener,
     * separate from the video-path listener.
     */
    public void setOnClickListener(PleaseGainListener listener) {
        mGainListener = listener;
    }

    /**
     * Told which way the player chose to gain a chance: GAIN_WAY_USE_COIN when the coin button is tapped.
     */
    public interface PleaseGainListener {
        void onClick(int gainWay);
    }
}
