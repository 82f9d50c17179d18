/*
 * Handles the home button on the result screen: it stops the button's pulse, blocks the
 * extra-ticket dialog from later hp refreshes, clears KEY_FIRST_UPGRADE, opens home and records
 * the tap.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.utils.IntentUtils;

class HomeClickListener implements View.OnClickListener {
    final GameDoneActivity owner;

    HomeClickListener(GameDoneActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.mBackScaleAnim != null) {
            owner.mBackScaleAnim.cancel();
        }
        // Set first, so an hp result arriving after the tap cannot open the dialog.
        owner.couldShowExtraTicket = false;
        PrefUtil.setKey("KEY_FIRST_UPGRADE", false);
        IntentUtils.goToHome(owner);
        StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_home_atdone", 1);
    }

}
