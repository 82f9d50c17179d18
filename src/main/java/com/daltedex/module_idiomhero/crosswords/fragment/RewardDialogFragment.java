/*
 * A title-less dialog with a single start button. Building its view records a show stat. Start
 * records a click stat, plays the click sound and dismisses; there is no listener and no result
 * for the host.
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
import com.daltedex.module_idiomhero.manager.SoundManager;

/**
 * Tells the player on entering compete mode what a won round brings.
 */
public class RewardDialogFragment extends DialogFragment {

    /**
     * Takes no arguments or fields, so nothing is lost when the system rebuilds it.
     */
    public static RewardDialogFragment newInstance() {
        return new RewardDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_compete_reward, container, false);
        StatRecorder.record(StatConstants.PATH_WULIN, StatConstants.KEY_WULIN_REWARD_DIALOG_SHOW, 1);
        view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StatConstants.PATH_WULIN, StatConstants.KEY_WULIN_REWARD_DIALOG_START_CLICK, 1);
                SoundManager.getSoundManager().playClickEnter();
                // dismissAllowingStateLoss still works after the host has saved its state, where a
                // plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
