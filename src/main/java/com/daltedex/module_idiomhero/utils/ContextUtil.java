package com.daltedex.module_idiomhero.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

/**
 * Finds the activity behind a context (unwrapping dialog and theme wrappers) and tells whether it
 * can still show windows.
 */
public class ContextUtil {

    /**
     * False for null and for an activity that is finishing or destroyed. A context with no
     * activity behind it, such as the application, counts as alive.
     */
    public static boolean activityIsAlive(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context, Activity.class);
        if (activity == null) {
            return true;
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static AppCompatActivity getAppCompActivity(Context context) {
        return findActivity(context, AppCompatActivity.class);
    }

    public static FragmentActivity getFragmentActivity(Context context) {
        return findActivity(context, FragmentActivity.class);
    }

    private static <T extends Activity> T findActivity(Context context, Class<T> type) {
        while (context != null) {
            if (type.isInstance(context)) {
                return type.cast(context);
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
