/* Replacement for outside code (the host's dialer base library, served by no registry): a view holder bound to one item. */
package com.daltedex.dialer.base.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HolderBase extends RecyclerView.ViewHolder {
    public HolderBase(View itemView) {
        super(itemView);
    }

    /** Shows the item; subclasses override it. */
    public void bindHolder(Object item) {
    }
}
