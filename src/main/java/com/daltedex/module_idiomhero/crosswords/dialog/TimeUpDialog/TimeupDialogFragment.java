/*
 * Time-up dialog for the idiom game that offers the player two choices: revive or close. Revive
 * records a stat and plays a click sound. When online with ads on, it starts a reward video; when
 * online with ads off, it revives at once by dismissing and calling the continue listener; when
 * offline, it opens a network-error dialog whose reconnect can revive. Close dismisses and calls
 * the game-over listener. Back key and outside touches cannot cancel the dialog, so only these two
 * buttons end it.
 */
package com.daltedex.module_idiomhero.crosswords.dialog.TimeUpDialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.GuessIdiomManager;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.fragment.AdDialogFragment;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

public class TimeupDialogFragment extends AdDialogFragment implements View.OnClickListener {
    private IGameOverListener mGameOverListener;

    private GuessIdiomManager mGameManager;

    private IGameContinueListener mGameContinueListener;

    private View btnRedo;

    public TimeupDialogFragment() {

    }

    /**
     * Dependencies are set as fields, not in the arguments bundle, so an instance that the system
     * re-creates through the empty constructor has them all null; the null checks below cover that
     * case.
     */
    public static TimeupDialogFragment newInstance(GuessIdiomManager gameManager, IGameOverListener gameOverListener, IGameContinueListener gameContinueListener) {
        TimeupDialogFragment dialogFragment = new TimeupDialogFragment();
        dialogFragment.mGameManager = gameManager;
        dialogFragment.mGameOverListener = gameOverListener;
        dialogFragment.mGameContinueListener = gameContinueListener;
        return dialogFragment;
    }

    @Override
    protected void onVideoClosed() {
        super.onVideoClosed();
        processVideoClose();
    }

    // 关闭弹窗并通知继续游戏
    private void processVideoClose() {
        mGameManager = null;
        dismissAllowingStateLoss();
        if (mGameContinueListener != null) {
            mGameContinueListener.onGameContinue(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess_timeup_dialog, container, false);
        btnRedo = view.findViewById(R.id.btn_redo);
        btnRedo.setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Requested while the view is being created, before the dialog's content view is set,
            // because requestFeature fails after that point.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Returning true for the back key consumes it, so together with setCancelable(false) back
        // never closes the dialog; other keys return false and are handled as usual.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Zero decor padding and a transparent background let the layout's own shape show; the
            // window is centred, its width is the pixel size of dimen_320, and its height wraps
            // the content.
            decorView.setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            int width = getResources().getDimensionPixelSize(com.daltedex.dialer.base.baseutil.R.dimen.dimen_320);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_redo) { // 复活
            // The stat carries the current level only while a manager is set; after a revive or
            // close the manager is null and the record is skipped.
            if (mGameManager != null) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "click_alive_btn", mGameManager.getmLevel());
            }

            SoundManager.getSoundManager().playClickEnter();
            if (NetworkUtil.isConnected(getContext())) {
                // With ads a toast is shown and the revive video plays; closing it revives the
                // player. Without ads the player is revived immediately.
                if (IdiomHeroEntry.shouldShowAd()) {
                    Toast.makeText(getContext(), "观看一小段视频，立即原地复活，观看完成后重新开始作答当前题目", Toast.LENGTH_LONG).show();
                    // With ads on, the revive is not done here; it happens later through
                    // onVideoClosed when the video ends.
                    if (rewardAdPresenter != null) {
                        rewardAdPresenter.startRewardAD();
                    }
                } else {
                    processVideoClose();
                }
            } else {
                showRedoNetErrorDialog();
            }
        } else if (id == R.id.img_close) {
            if (mGameManager != null) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "click_alive_close_btn", mGameManager.getmLevel());
            }

            SoundManager.getSoundManager().playClickEnter();
            // Dismiss only while the dialog is shown; the game-over callback fires either way.
            if (getDialog().isShowing()) {
                dismissAllowingStateLoss();
            }

            mGameManager = null;
            if (mGameOverListener != null) {
                mGameOverListener.onGameOver();
            }
        }
    }

    @Override
    protected int getTu() {
        return AdConstants.AD_GUESS_REVIVE_TU;
    }

    private void showRedoNetErrorDialog() {
        // Reconnect revives only when the device is online and ads are off; when online with ads
        // on it does nothing, so the player must tap revive again, and when offline it only shows
        // a toast. Cancel leaves the time-up dialog in place.
        NetErrorDialog netErrorDialog = new NetErrorDialog(getActivity());
        netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
            @Override
            public void onReconnect() {
                if (NetworkUtil.isConnected(getContext())) { // 已连接
                    if (!IdiomHeroEntry.shouldShowAd()) {
                        processVideoClose();
                    }
                } else { // 未连接
                    ToastUtil.showMessage(getContext(), "网络连接异常");
                }
            }

            @Override
            public void onCancel() {
            }
        });
        netErrorDialog.show();
    }
}
