package com.daltedex.module_idiomhero.crosswords.view.lottery;

import android.view.View;

/**
 * Told by a lottery panel when its start button is pressed and when the running highlight has
 * stopped on the slot asked for.
 */
public interface LotteryPanelStateListener {
    void onPanelStateStart(View view);

    void onPanelStateStop();
}
