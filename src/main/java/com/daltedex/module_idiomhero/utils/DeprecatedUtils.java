package com.daltedex.module_idiomhero.utils;

import android.content.Context;

/**
 * Older form of the dp conversion, reading the density from the given context.
 */
public class DeprecatedUtils {

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
