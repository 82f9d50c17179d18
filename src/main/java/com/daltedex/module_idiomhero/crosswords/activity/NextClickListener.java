/*
 * Handles the next or restart button. It needs the hp already loaded by GameDoneActivity, spends a
 * ticket through useUserHp when one is left, and otherwise opens AddHpDialog. The button's enabled
 * state serves as a lock, which useUserHp releases when its request ends.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.ContextUtil;

class NextClickListener implements View.OnClickListener {
    final GameDoneActivity owner;

    NextClickListener(GameDoneActivity owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        SoundManager.getSoundManager().playClickEnter();
        owner.couldShowExtraTicket = false;
        StatRecorder.record(StatConstants.MATRIX_PATH, "key_click_next_atdone", 1);
        // No hp yet means the first query failed or is still running, so a reconnect is offered
        // that queries again with a loading dialog.
        if (owner.currentUserHp == null) {
            SoundManager.getSoundManager().playNetworkError();
            if (!ContextUtil.activityIsAlive(owner)) {
                return;
            }
            NetErrorDialog errorDialog = new NetErrorDialog(owner);
            errorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                @Override
                public void onReconnect() {
                    owner.getUserHP(true);
                }

                @Override
                public void onCancel() {

                }
            });
            errorDialog.show();
            return;
        }
        PrefUtil.setKey("KEY_FIRST_DONE", false);
        if (owner.mNextScaleAnim != null) {
            owner.mNextScaleAnim.cancel();
        }
        // A disabled button means a ticket request is already running, so repeated taps are
        // ignored.
        if (!owner.mNextLevel.isEnabled()) {
            return;
        }
        // The button is locked only when a ticket will be spent; with none left it stays enabled
        // so the player can tap again after adding hp.
        if (owner.currentUserHp.cur_hp > 0) {
            owner.mNextLevel.setEnabled(false);
        } else {
            owner.mNextLevel.setEnabled(true);
        }

        if (owner.currentUserHp.cur_hp <= 0) {
            //体力不足弹窗
            AddHpDialog hpDialog = new AddHpDialog(owner, owner.currentUserHp);
            hpDialog.setCallback(new AddHpDialog.AdCloseCallback() {
                @Override
                public void onVideoClosed() {
                    // After the reward video, hp is added and the display refreshed; the player
                    // must tap again to play.
                    owner.addUserHp(false);
                }

                @Override
                public void onError() {

                }
            });
            hpDialog.show();
            return;
        }
        owner.useUserHp(true);
    }

}
