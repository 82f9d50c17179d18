/*
 * Converts dp to pixels and reads dimension resources through the application context's resources.
 */
package com.daltedex.module_idiomhero.crosswords.utils;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Sizes in pixels for the application's screen.
 */
public class DimentionUtil {

    public static int dp2px(float dp) {
        float density = BaseUtil.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    public static int getDimen(int dimenId) {
        return BaseUtil.getAppContext().getResources().getDimensionPixelSize(dimenId);
    }
}
