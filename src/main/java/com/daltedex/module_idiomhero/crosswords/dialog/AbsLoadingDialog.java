/*
 * Base dialog for loading states that starts with both back-key and outside-touch cancel turned
 * off. showLoading shows it and schedules the back key to become usable after 5 seconds.
 * dismissLoading drops that pending change and hides the dialog, swallowing window errors in both
 * directions.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

public abstract class AbsLoadingDialog extends Dialog {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * delayed runnable runs on that thread.
     */
    private Handler mCancelableHandler = new Handler();

    // makes the dialog cancelable after the loading delay
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setCancelable(true);
        }
    };

    public AbsLoadingDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The 5000 ms delay is scheduled even if show threw, so a failed show still leaves a
        // pending cancelable switch.
        mCancelableHandler.postDelayed(runnable, 5000);
    }


    public void dismissLoading() {
        if (mCancelableHandler != null) {
            // Removing the pending runnable keeps a later showLoading from becoming cancelable
            // before its own 5 seconds have passed.
            mCancelableHandler.removeCallbacks(runnable);
        }
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDialogTouchUnCancelable() {
        setCanceledOnTouchOutside(false);
    }
}
