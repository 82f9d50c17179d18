/* Replacement for outside code (the host's dialer base library, served by no registry): a RecyclerView adapter that releases its long-lived holders. */
package com.daltedex.dialer.base.ui;

import android.support.v7.widget.RecyclerView;

import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.daltedex.dialer.base.ui.holder.HolderBaseRecycler;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<HolderBase> {
    private final List<HolderBaseRecycler> mRecyclerHolders = new ArrayList<>();

    /** Keeps a holder so that onDestroy releases it. */
    protected void saveHolderBaseRecycler(HolderBaseRecycler holder) {
        mRecyclerHolders.add(holder);
    }

    /** Called by the owner when the list goes away: every saved holder is destroyed. */
    public void onDestroy() {
        for (HolderBaseRecycler holder : mRecyclerHolders) {
            holder.onDestroy();
        }
        mRecyclerHolders.clear();
    }
}
