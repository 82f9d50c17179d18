/*
 * Click handler for the dialog's buy button that records a stat for the shown pet, plays the click
 * sound and starts the coin check.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.manager.SoundManager;

class BuyPetClickListener implements View.OnClickListener {
    final PetlllustrationDialog dialog;

    BuyPetClickListener(PetlllustrationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Pet id 1001 is recorded as 0, 1002 as 1, and any other id as 2.
        StatRecorder.record("path_idiomsword_yuanbao", "key_click_buy_pet", dialog.mCurrentPetId == 1001 ? 0 : (dialog.mCurrentPetId == 1002 ? 1 : 2));
        SoundManager.getSoundManager().playClickEnter();
        //检测是否购买
        dialog.checkCoinNum();
    }
}
