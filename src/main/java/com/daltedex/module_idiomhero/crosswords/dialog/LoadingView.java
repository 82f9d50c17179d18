/*
 * Shows a rotating loading image in a transparent dialog 80% of the screen wide. The constructor
 * creates the Dialog only if the activity is alive; otherwise dialog stays null and show does
 * nothing. Five seconds after each show, a posted runnable calls setCancelable(true), and dismiss
 * removes that runnable.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.utils.AnimationUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;

public class LoadingView {
    private Context mContext;
    private ImageView mLoadingView;
    /**
     * Created with the constructing thread's looper, which runs the five-second runnable.
     */
    private Handler handler = new Handler();

    private Dialog dialog;

    public LoadingView(Context context, int style) {
        mContext = context;
        //防止崩溃
        if (!ContextUtil.activityIsAlive(context)) {
            return;
        }

        if (style == -1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, style);
        }
    }

    public void show() {
        // The layout is inflated again and the size set on every call, so show can be called more
        // than once on the same instance.
        if (dialog != null && mContext != null) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_load, null);
            mLoadingView = view.findViewById(R.id.iv_loading_view);
            dialog.setContentView(view);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                AnimationUtil.startRotateView(mLoadingView);
                int screenWidth = mContext.getResources().getDisplayMetrics ().widthPixels;
                WindowManager.LayoutParams params = dialog.getWindow ().getAttributes ();
                // E.g. a 1080px wide screen gives (int)(1080 * 0.8) = 864px.
                params.width = (int) (screenWidth * 0.8);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(params);
                dialog.show();
                // Posted on every show; removing it in dismiss stops a closed dialog from having
                // its cancelable state changed later.
                handler.postDelayed(runnable, 5000);
            }
        }
    }

    public void dismiss() {
        // When show never ran, mLoadingView is null and only the pending runnable is removed.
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
        if (handler != null){
            handler.removeCallbacks(runnable);
        }
    }

    public void setDialogTouchUnCancelable() {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public void setCancelable(boolean isCancelable) {
        if (dialog != null) {
            dialog.setCancelable(isCancelable);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setCancelable(true);
        }
    };
}
