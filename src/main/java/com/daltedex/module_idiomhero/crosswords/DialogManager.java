package com.daltedex.module_idiomhero.crosswords;

import android.app.Activity;
import android.app.Dialog;

import com.daltedex.module_idiomhero.crosswords.data.PassLimit;
import com.daltedex.module_idiomhero.crosswords.dialog.TargetDialog;
import com.daltedex.module_idiomhero.utils.ContextUtil;

public class DialogManager {

    /**
     * Builds and shows the level's target dialog. Returns null when the activity is no longer
     * alive, so nothing is shown.
     */
    public static Dialog showTargetDialog(Activity activity, PassLimit passLimit, boolean startShow,
                                          boolean highlight, int level) {
        if (!ContextUtil.activityIsAlive(activity)) {
            return null;
        }
        TargetDialog dialog = new TargetDialog(activity, passLimit, startShow, highlight, level);
        dialog.show();
        return dialog;
    }
}
