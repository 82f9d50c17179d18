package com.daltedex.ads.naga.download;

import android.content.Context;

/** The status bar's height, from the system dimension. */
public class StatusBarHelper {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
