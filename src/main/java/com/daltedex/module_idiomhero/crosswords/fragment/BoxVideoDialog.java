/*
 * Non-cancelable treasure-box dialog with two image buttons, one to get the reward and one to give
 * it up. The static show builds the dialog, stores the listener, shows it and records a show
 * event. A get tap passes the dialog itself to the listener and leaves it open. An abandon tap
 * notifies the listener and dismisses the dialog. Each tap records its own event.
 */
package com.daltedex.module_idiomhero.crosswords.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.dialog.BaseDialogFragment;

public class BoxVideoDialog extends BaseDialogFragment {
    private ImageView mGetRewardView;
    private ImageView mAbandonView;
    private OnBoxVideoClickListener mListener;

    public interface OnBoxVideoClickListener {
        void onBoxVideoGetClick(BoxVideoDialog dialog);

        void onBoxVideoAbandonClick();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Back presses and outside touches do not close it, so only abandon or the listener's own
        // dismissal ends it.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_box_video, container, true);
        mGetRewardView = view.findViewById(R.id.iv_box_video_get);
        mAbandonView = view.findViewById(R.id.iv_box_video_abandon);

        mGetRewardView.setOnClickListener(v -> {
            if (mListener != null) {
                // The dialog is passed so the listener can dismiss it when it chooses.
                mListener.onBoxVideoGetClick(BoxVideoDialog.this);
            }
            StatRecorder.recordEvent(StatConstants.MATRIX_PATH, "key_treasure_box_dialog_click_ad");
        });

        mAbandonView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBoxVideoAbandonClick();
            }
            // Works even after the host has saved its state.
            dismissAllowingStateLoss();
            StatRecorder.recordEvent(StatConstants.MATRIX_PATH, "key_treasure_box_dialog_click_cancel");
        });

        return view;
    }

    public static void show(FragmentManager manager, OnBoxVideoClickListener listener) {
        BoxVideoDialog dialog = new BoxVideoDialog();
        // Set only here; a dialog made any other way has no listener, and its taps only record
        // events.
        dialog.mListener = listener;
        dialog.show(manager, "BoxVideoDialog");
        StatRecorder.recordEvent(StatConstants.MATRIX_PATH, "key_treasure_box_dialog_show");
    }
}
