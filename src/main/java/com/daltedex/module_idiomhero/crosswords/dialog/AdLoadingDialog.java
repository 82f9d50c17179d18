/*
 * A bare dialog whose whole content is one indeterminate progress bar built in code.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown while an ad is requested.
 */
public class AdLoadingDialog extends AbsLoadingDialog {
    public AdLoadingDialog(@NonNull Context context) {
        super(context);
        // Must run before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
