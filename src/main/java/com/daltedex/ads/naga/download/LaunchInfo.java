package com.daltedex.ads.naga.download;

import android.content.Intent;

/** The outcome of resolving a deep link or market link: the intent to start and a stat code. */
public class LaunchInfo {
    public final Intent intent;
    public final int code;
    public final boolean isMarket;
    public final String handlerPackage;
    public final String packageName;
    public final boolean installed;

    public LaunchInfo(Intent intent, int code) {
        this(intent, code, false, null, null, false);
    }

    public LaunchInfo(Intent intent, int code, boolean isMarket, String handlerPackage, String packageName,
                      boolean installed) {
        this.intent = intent;
        this.code = code;
        this.isMarket = isMarket;
        this.handlerPackage = handlerPackage;
        this.packageName = packageName;
        this.installed = installed;
    }
}
