/*
 * Radio-group handler that makes the checked pet current and redraws the dialog. It uses the -1
 * value in tempPetId to tell a check set by code apart from a user tap.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.widget.RadioGroup;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.manager.SoundManager;

class PetCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final PetlllustrationDialog dialog;

    PetCheckedChangeListener(PetlllustrationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        //默认自动调用
        if (dialog.tempPetId == -1) {
            dialog.tempPetId = 1001;
        } else {
            SoundManager.getSoundManager().playClickEnter();
            // The stat records the pet shown before this switch, since mCurrentPetId changes
            // below.
            StatRecorder.record("path_idiomsword_yuanbao", "key_click_pet_below", dialog.mCurrentPetId == 1001 ? 0 : (dialog.mCurrentPetId == 1002 ? 1 : 2));
        }
        dialog.mCurrentPetId = checkId == R.id.mZhuRb ? 1001 :
                (checkId == R.id.mRentougouRb ? 1002 :
                        1003);

        dialog.configView();
    }
}
