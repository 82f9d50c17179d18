/*
 * Close handler that records a stat, plays the click sound, reports the owned-pet count to the
 * registered callback, then dismisses the dialog.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.manager.SoundManager;

class ClosePetClickListener implements View.OnClickListener {
    final PetlllustrationDialog dialog;

    ClosePetClickListener(PetlllustrationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatRecorder.record("path_idiomsword_yuanbao", "key_click_pet_close", 1);
        SoundManager.getSoundManager().playClickEnter();
        // The count is read before dismiss, because dismiss clears mPets; a null list reports 0.
        if (dialog.petIIIustration != null)
            dialog.petIIIustration.petCallbck(dialog.mPets == null ? 0 : dialog.mPets.size());
        dialog.dismiss();
    }
}
