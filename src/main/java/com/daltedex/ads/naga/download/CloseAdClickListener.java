/*
 * Dismisses the hint dialog first, then tells its callback, if one is set, that the user chose to
 * close the ad.
 */
package com.daltedex.ads.naga.download;

import android.view.View;

/** The hint dialog's "close the ad" button. */
public class CloseAdClickListener implements View.OnClickListener {
    public final RewardHintDialog dialog;

    public CloseAdClickListener(RewardHintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onCloseAd();
        }
    }
}
