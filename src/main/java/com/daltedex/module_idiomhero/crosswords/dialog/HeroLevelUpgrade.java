/*
 * A plain dialog with the default theme and no content or behavior of its own.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

public class HeroLevelUpgrade extends Dialog {

    public HeroLevelUpgrade(@NonNull Context context) {
        super(context);
    }
}
