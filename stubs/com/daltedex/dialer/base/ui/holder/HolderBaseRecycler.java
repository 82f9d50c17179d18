/* Replacement for outside code (the host's dialer base library, served by no registry): a view holder that holds resources until its adapter is destroyed. */
package com.daltedex.dialer.base.ui.holder;

import android.view.View;

public class HolderBaseRecycler extends HolderBase {
    public HolderBaseRecycler(View itemView) {
        super(itemView);
    }

    /** Releases what the holder holds; called by RecyclerViewAdapter.onDestroy. */
    public void onDestroy() {
    }
}
