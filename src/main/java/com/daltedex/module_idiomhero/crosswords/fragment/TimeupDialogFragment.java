/*
 * When a compete round runs out of time, shows how many questions were answered and the rounds
 * left, and offers more time or close. Both counts travel as fragment arguments; the listeners are
 * plain fields. Redo follows the same network check and reward-video path as the killed dialog,
 * ending in processVideoClose with onGameContinue(2). Close reports onToGamePrepare(2). getTu
 * hands the AdDialogFragment base AD_COMPETE_RESTART_TU.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.listener.IGameContinueListener;
import com.daltedex.module_idiomhero.crosswords.listener.IToGamePrepareListener;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

/**
 * Shown when a compete round's time is up: the questions answered and the rounds left, a video
 * for 30 more seconds (type 2), or close to lose the round. The guess game has its own time-up
 * dialog in dialog.TimeUpDialog.
 */
public class TimeupDialogFragment extends AdDialogFragment implements View.OnClickListener {

    private static final String ARG_SUCCESS_COUNT = "success_count";
    private static final String ARG_ROUNDS_LEFT = "rounds_left";

    private IGameContinueListener mGameContinueListener;
    private IToGamePrepareListener mToGamePrepareListener;

    /**
     * Returns the plain DialogFragment type. A negative roundsLeft is stored as 0, so -1 shows as
     * 0 rounds left.
     */
    public static DialogFragment newInstance(int successCount, int roundsLeft, IGameContinueListener gameContinueListener,
                                             IToGamePrepareListener toGamePrepareListener) {
        Bundle args = new Bundle();
        args.putInt(ARG_SUCCESS_COUNT, successCount);
        args.putInt(ARG_ROUNDS_LEFT, Math.max(roundsLeft, 0));
        TimeupDialogFragment dialogFragment = new TimeupDialogFragment();
        dialogFragment.setArguments(args);
        dialogFragment.mGameContinueListener = gameContinueListener;
        dialogFragment.mToGamePrepareListener = toGamePrepareListener;
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The counts are read from arguments, so a dialog rebuilt by the system still shows them.
        // Its listeners are then null, and its buttons report nothing.
        View view = inflater.inflate(R.layout.dialog_compete_timeup, container, false);
        ((TextView) view.findViewById(R.id.txt_success_count)).setText(
                getString(R.string.compete_success_count, getArguments().getInt(ARG_SUCCESS_COUNT)));
        ((TextView) view.findViewById(R.id.txt_rounds_left)).setText(
                getString(R.string.compete_game_count, getArguments().getInt(ARG_ROUNDS_LEFT)));
        view.findViewById(R.id.btn_redo).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        // Back presses and outside touches are ignored, so the player has to choose between more
        // time and losing the round.
        setCancelable(false);
        StatRecorder.record(StatConstants.PATH_WULIN, StatConstants.KEY_WULIN_TIMEUP_DIALOG_SHOW, 1);
        return view;
    }

    @Override
    public void onClick(View view) {
        SoundManager.getSoundManager().playClickEnter();
        if (view.getId() == R.id.btn_redo) {
            StatRecorder.record(StatConstants.PATH_WULIN, StatConstants.KEY_WULIN_TIMEUP_DIALOG_REDO, 1);
            // With no connection, a toast shows and the dialog stays open for another try.
            if (!NetworkUtil.isConnected(getContext())) {
                ToastUtil.showMessage(getContext(), "网络连接异常");
            } else if (IdiomHeroEntry.shouldShowAd()) {
                // The toast promises 30 seconds, but the time is added by whoever handles type 2,
                // not here.
                Toast.makeText(getContext(), "观看一小段视频，即可增加30秒", Toast.LENGTH_LONG).show();
                if (rewardAdPresenter != null) {
                    rewardAdPresenter.startRewardAD();
                }
            } else {
                // When no ad is due, the extra time is granted at once, the same as after a video.
                processVideoClose();
            }
        } else if (view.getId() == R.id.img_close) {
            StatRecorder.record(StatConstants.PATH_WULIN, StatConstants.KEY_WULIN_TIMEUP_DIALOG_CLOSE, 1);
            dismissAllowingStateLoss();
            if (mToGamePrepareListener != null) {
                // Close sends type 2, the same as the killed dialog's close.
                mToGamePrepareListener.onToGamePrepare(2);
            }
        }
    }

    @Override
    protected void onVideoClosed() {
        // Called by the base when the reward video closes; it joins the no-ad path.
        processVideoClose();
    }

    private void processVideoClose() {
        dismissAllowingStateLoss();
        if (mGameContinueListener != null) {
            // Type 2 marks added time; the killed dialog's continue sends 1.
            mGameContinueListener.onGameContinue(2);
        }
    }

    @Override
    protected int getTu() {
        return AdConstants.AD_COMPETE_RESTART_TU;
    }
}
