/*
 * Dismisses the hint dialog, then tells its callback, if one is set, that the user chose to keep
 * watching.
 */
package com.daltedex.ads.naga.download;

import android.view.View;

/** The hint dialog's "keep watching" button. */
public class ContinueWatchClickListener implements View.OnClickListener {
    public final RewardHintDialog dialog;

    public ContinueWatchClickListener(RewardHintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onContinueWatch();
        }
    }
}
