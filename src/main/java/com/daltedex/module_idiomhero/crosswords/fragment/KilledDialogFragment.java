/*
 * After a wrong compete answer, shows the right idiom and offers continue or close. Continue needs
 * a connection. With one, it either starts a reward video through the AdDialogFragment base's
 * rewardAdPresenter, whose onVideoClosed callback leads to processVideoClose, or, when no ad
 * should show, goes straight there. processVideoClose dismisses and reports onGameContinue(1);
 * close dismisses and reports onToGamePrepare(2). getTu hands the base AD_COMPETE_CONTINUE_TU.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.daltedex.module_idiomhero.crosswords.pet.CompeteBean;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

/**
 * Shown after a wrong compete answer: the right idiom, a video to continue with the time left
 * (type 1), or close to lose the round.
 */
public class KilledDialogFragment extends AdDialogFragment implements View.OnClickListener {

    private CompeteBean mCompeteBean;
    private IGameContinueListener mGameContinueListener;
    private IToGamePrepareListener mToGamePrepareListener;

    /**
     * Collaborators are plain fields, as in the guess time-up dialog.
     */
    public static KilledDialogFragment newInstance(CompeteBean competeBean, IGameContinueListener gameContinueListener,
                                                   IToGamePrepareListener toGamePrepareListener) {
        // The bean and listeners are plain fields, so a dialog rebuilt by the system has none of
        // them.
        KilledDialogFragment dialogFragment = new KilledDialogFragment();
        dialogFragment.mCompeteBean = competeBean;
        dialogFragment.mGameContinueListener = gameContinueListener;
        dialogFragment.mToGamePrepareListener = toGamePrepareListener;
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_compete_killed, container, false);
        // With no bean, as after a rebuild, the answer text is left as the layout has it.
        if (mCompeteBean != null) {
            ((TextView) view.findViewById(R.id.txt_answer)).setText(getString(R.string.compete_right_answer, mCompeteBean.getIdiom()));
        }
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        // Back presses and outside touches are ignored, so the round ends only through continue or
        // close.
        setCancelable(false);
        StatRecorder.record(StatConstants.PATH_WULIN, StatConstants.KEY_WULIN_KILLED_DIALOG_SHOW, 1);
        return view;
    }

    @Override
    public void onClick(View view) {
        SoundManager.getSoundManager().playClickEnter();
        if (view.getId() == R.id.btn_continue) {
            StatRecorder.record(StatConstants.PATH_WULIN, StatConstants.KEY_WULIN_KILLED_DIALOG_CONTINUE, 1);
            // With no connection, a toast shows and the dialog stays open for another try.
            if (!NetworkUtil.isConnected(getContext())) {
                ToastUtil.showMessage(getContext(), "网络连接异常");
            } else if (IdiomHeroEntry.shouldShowAd()) {
                Toast.makeText(getContext(), "观看一小段视频，即可继续答题", Toast.LENGTH_LONG).show();
                // If the base has no presenter, nothing more happens and the dialog stays open.
                if (rewardAdPresenter != null) {
                    rewardAdPresenter.startRewardAD();
                }
            } else {
                // When no ad is due, the continue is granted at once, the same as after a video.
                processVideoClose();
            }
        } else if (view.getId() == R.id.img_close) {
            StatRecorder.record(StatConstants.PATH_WULIN, StatConstants.KEY_WULIN_KILLED_DIALOG_CLOSE, 1);
            // Quit sends type 1, this close and the time-up close send 2, and congrats sends 3.
            dismissAllowingStateLoss();
            if (mToGamePrepareListener != null) {
                mToGamePrepareListener.onToGamePrepare(2);
            }
        }
    }

    @Override
    protected void onVideoClosed() {
        processVideoClose();
    }

    private void processVideoClose() {
        dismissAllowingStateLoss();
        if (mGameContinueListener != null) {
            // Type 1 is the continue after a wrong answer; the time-up dialog sends 2 for its
            // added time.
            mGameContinueListener.onGameContinue(1);
        }
    }

    @Override
    protected int getTu() {
        return AdConstants.AD_COMPETE_CONTINUE_TU;
    }
}
