/* Replacement for outside code (the host's permission library, served by no registry): the screen's size. */
package com.daltedex.permission.utils;

import android.util.DisplayMetrics;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class ScreenSizeUtil {
    public static DisplayMetrics getScreenSize() {
        return BaseUtil.getAppContext().getResources().getDisplayMetrics();
    }
}
