/*
 * A dialog with a close control and one bottom button. Either tap dismisses it, and only the
 * bottom button then records its statistic and calls the listener's onDialogDismissToNext.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.listener.IDialogActionListener;
import com.daltedex.module_idiomhero.zerolottery.dialog.BaseDialogFragment;

/**
 * "No more pieces today, come back tomorrow" dialog of the new-user awards. Its button closes
 * the dialog and hands on to the listener, which starts a game.
 */
public class StartGameFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Held only in a field, not in the arguments, so an instance the system recreates has no
     * listener; onClick checks for null.
     */
    private IDialogActionListener mListener;

    public static StartGameFragment newInstance(IDialogActionListener listener) {
        StartGameFragment fragment = new StartGameFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideTitle();
        return inflater.inflate(R.layout.dlg_benefit_start_game, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both controls share this listener, and onClick tells them apart by id.
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.bottom_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing with state loss allowed means a tap that arrives after the host saved its
        // state still closes the dialog instead of throwing.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.bottom_btn) {
            StatRecorder.recordEvent("path_benefit_center", "benefit_new_bee_start_game_click");
            if (mListener != null) {
                mListener.onDialogDismissToNext();
            }
        }
    }
}
