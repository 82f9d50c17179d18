/*
 * A non-cancelable, title-less dialog with a single collect button. Building its view records a
 * show stat. Collecting records a second stat, plays the click sound, dismisses and calls
 * onToGamePrepare(3) on the listener from newInstance.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.listener.IToGamePrepareListener;
import com.daltedex.module_idiomhero.manager.SoundManager;

/**
 * Shown when every question of a round is right. The reward waits in the benefit centre's
 * compete task; collecting here ends the round (type 3).
 */
public class CongratsDialogFragment extends DialogFragment {

    private IToGamePrepareListener mToGamePrepareListener;

    public static CongratsDialogFragment newInstance(IToGamePrepareListener toGamePrepareListener) {
        CongratsDialogFragment dialogFragment = new CongratsDialogFragment();
        dialogFragment.mToGamePrepareListener = toGamePrepareListener;
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back presses and outside touches do not close it, so the player has to press collect,
        // which reports type 3.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_compete_congrats, container, false);
        // Recorded in onCreateView, so if the view is rebuilt for the same dialog, the show is
        // recorded again.
        StatRecorder.record(StatConstants.PATH_WULIN, StatConstants.KEY_WULIN_CONGRATS_DIALOG_SHOW, 1);
        view.findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StatConstants.PATH_WULIN, StatConstants.KEY_WULIN_CONGRATS_DIALOG_COLLECT, 1);
                SoundManager.getSoundManager().playClickEnter();
                // Dismissal comes first and does not throw if the host's state is already saved;
                // the listener is called after it.
                dismissAllowingStateLoss();
                if (mToGamePrepareListener != null) {
                    mToGamePrepareListener.onToGamePrepare(3);
                }
            }
        });
        return view;
    }
}
