/*
 * A title-less dialog with quit and stay buttons, both routed to one onClick. Each click plays the
 * click sound and dismisses. Only quit then calls onToGamePrepare(1) on the listener handed in
 * through newInstance.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.listener.IToGamePrepareListener;
import com.daltedex.module_idiomhero.manager.SoundManager;

/**
 * Asks before leaving a compete round. Quitting ends the round (type 1); staying closes the
 * dialog while the clock runs on.
 */
public class ConfirmQuitDialogFragment extends DialogFragment implements View.OnClickListener {

    private IToGamePrepareListener mToGamePrepareListener;

    /**
     * The listener is a plain field, so a dialog restored by the system has none and quit only
     * closes it.
     */
    public static ConfirmQuitDialogFragment newInstance(IToGamePrepareListener toGamePrepareListener) {
        ConfirmQuitDialogFragment dialogFragment = new ConfirmQuitDialogFragment();
        dialogFragment.mToGamePrepareListener = toGamePrepareListener;
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_compete_confirm_quit, container, false);
        view.findViewById(R.id.btn_quit).setOnClickListener(this);
        view.findViewById(R.id.btn_stay).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        SoundManager.getSoundManager().playClickEnter();
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state. It
        // runs before the listener, for either button.
        dismissAllowingStateLoss();
        // Stay fails the id check and reports nothing; the dialog just closes.
        if (view.getId() == R.id.btn_quit && mToGamePrepareListener != null) {
            mToGamePrepareListener.onToGamePrepare(1);
        }
    }
}
