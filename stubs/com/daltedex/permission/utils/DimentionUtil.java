/* Replacement for outside code (the host's permission library, served by no registry): dimension and dp conversions. */
package com.daltedex.permission.utils;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class DimentionUtil {
    /** A dimension resource in whole pixels. */
    public static int getDimen(int dimenRes) {
        return BaseUtil.getAppContext().getResources().getDimensionPixelSize(dimenRes);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
