/*
 * Shows toasts from any caller and uses the application context when no context is given. On API
 * 25 and below it wraps each toast's internal handler, so a BadTokenException raised while the
 * toast window is handled is swallowed instead of crashing.
 */
package com.daltedex.module_idiomhero.crosswords.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.lang.reflect.Field;

public class ToastUtil {

    public static void showToast(Context context, String text, int duration) {
        if (context == null) {
            context = BaseUtil.getAppContext();
        }
        // The fallback context can also be null, and then no toast is shown.
        if (context == null) {
            return;
        }
        Toast mToast = Toast.makeText(context, text, duration);
        tryHookToast(mToast);
        mToast.show();
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Hook Toast，避免在8.0以下 Toast token泄漏的问题
     *
     * @param toast
     */
    private static void tryHookToast(Toast toast) {
        if (Build.VERSION.SDK_INT > 25) {
            return;
        }
        try {
            // Reaches the private TN object and its handler by reflection; any failure, such as a
            // missing field, is caught below and the toast is shown without the wrapper.
            Field sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            Object sTN = sField_TN.get(toast);
            Field sField_TN_Handler = sTN.getClass().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
            sField_TN_Handler.set(sTN, new HandlerProxy((Handler) sField_TN_Handler.get(sTN)));
        } catch (Throwable e) {
        }
    }

    private static class HandlerProxy extends Handler {
        private Handler mHandler;

        public HandlerProxy(Handler obj) {
            mHandler = obj;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Calls the original handler directly, so only BadTokenException is dropped and
                // any other exception still propagates.
                mHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // ignore
            }
        }
    }
}
