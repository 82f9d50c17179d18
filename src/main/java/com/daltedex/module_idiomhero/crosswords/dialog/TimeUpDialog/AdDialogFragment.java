/*
 * Abstract dialog base that remembers the context it is attached to and adds itself to a fragment
 * manager through a commit that tolerates state loss. Subclasses must supply getTu and may
 * override the empty hooks for when a video is full, closed or failed.
 */
package com.daltedex.module_idiomhero.crosswords.dialog.TimeUpDialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public abstract class AdDialogFragment extends DialogFragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss allowed lets the dialog be shown after the host has saved its
        // state, where a plain commit would throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    protected abstract int getTu();

    protected void onVideoFull() {

    }

    protected void onVideoClosed() {

    }

    protected void onVideoFailed() {

    }
}
