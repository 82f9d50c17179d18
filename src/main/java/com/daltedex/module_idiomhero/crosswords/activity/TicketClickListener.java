/*
 * Opens AddHpDialog when the ticket area is tapped, first stopping the gain icon's pulse. After
 * the reward video closes, it asks GameDoneActivity to add hp without naming an amount, which then
 * refreshes the display.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.manager.SoundManager;

class TicketClickListener implements View.OnClickListener {

    final GameDoneActivity owner;

    TicketClickListener(GameDoneActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SoundManager.getSoundManager().playClickEnter();
        if (owner.mGainScaleAnim != null) {
            owner.mGainScaleAnim.cancel();
        }
        // currentUserHp is passed as is, so it is null if no hp query has succeeded yet.
        AddHpDialog dialog = new AddHpDialog(owner, owner.currentUserHp);
        dialog.setCallback(new AddHpDialog.AdCloseCallback() {
            @Override
            public void onVideoClosed() {
                owner.addUserHp(false);
            }

            @Override
            public void onError() {

            }
        });
        dialog.show();

    }

}
