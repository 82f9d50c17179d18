/*
 * Handles the game screen's back button by recording a click statistic and calling the activity's
 * finish, which GamePlayActivity overrides to go home first.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.common.StatConstants;

class GamePlayBackClickListener implements View.OnClickListener {
    final GamePlayActivity activity;

    GamePlayBackClickListener(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_home_atchallenge", 1);
        activity.finish();
    }
}
