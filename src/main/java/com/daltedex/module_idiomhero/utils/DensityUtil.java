package com.daltedex.module_idiomhero.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Pixel sizes from the system display metrics, so no context is needed.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
