/*
 * Action-button handler: skips taps that FastClickUtils reports as a fast double click, otherwise
 * tells the dialog's listener, if one is set, and dismisses the dialog.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.view.View;

import com.daltedex.module_idiomhero.utils.FastClickUtils;

class SignDialogActionListener implements View.OnClickListener {
    final SignDialog outer;

    SignDialogActionListener(SignDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }
        if (outer.mOnActionListner != null) {
            outer.mOnActionListner.onActionClick();
        }
        outer.dismiss();
    }
}
