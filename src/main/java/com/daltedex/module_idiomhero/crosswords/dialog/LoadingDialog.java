/*
 * Shows a looping Lottie loading animation in a dialog, but only after a one-second delay, so
 * short waits never show it. show builds a fresh Dialog on each call and sets a flag; dismiss
 * clears that flag, which cancels a pending appearance, and closes the dialog if it is up.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.utils.ContextUtil;

public class LoadingDialog {
    private LottieAnimationView mLoadingView;

    private boolean isShowing;

    private Dialog dialog;

    public void show(final Context context, int style) {
        //防止崩溃
        if (!ContextUtil.activityIsAlive(context)) {
            return;
        }

        // A style of -1 means the default dialog theme; show(Context) passes R.style.loadingdialog
        // instead.
        if (style == -1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, style);
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        mLoadingView = view.findViewById(R.id.loadingview);
        dialog.setContentView(view);

        if (dialog.getWindow() != null) {
            mLoadingView.setImageAssetsFolder("lottie/dialogloading/images");
            mLoadingView.setAnimation("lottie/dialogloading/data.json");
            mLoadingView.loop(true);

            // Set before the delay; if dismiss runs within the 1000ms, it clears this flag and the
            // runnable below skips showing.
            isShowing = true;

            mLoadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //防止崩溃
                    if (!ContextUtil.activityIsAlive(context)) {
                        return;
                    }
                    if (isShowing) {
                        dialog.show();
                        mLoadingView.playAnimation();
                    }

                }
            }, 1000);
        }
    }

    public void show(Context context) {
        show(context, R.style.loadingdialog);
    }

    public void dismiss() {
        isShowing = false;
        // If show stopped at the alive check, mLoadingView is null and dismiss only clears the
        // flag.
        if (mLoadingView != null) {
            mLoadingView.clearAnimation();
            //防止崩溃
            if (!ContextUtil.activityIsAlive(mLoadingView.getContext())) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void setDialogTouchUnCancelable() {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Reports the real dialog state rather than the flag, so it returns false during the
     * one-second delay.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

}
