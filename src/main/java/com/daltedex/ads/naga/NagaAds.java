package com.daltedex.ads.naga;

import android.content.Context;

import com.daltedex.ads.naga.download.AdUtils2;
import com.daltedex.ads.naga.download.NetworkChangeReceiver;
import com.daltedex.ads.naga.download.PackageInstallReceiver;

/**
 * The SDK's entry point: the host app calls {@link #init} once, with its application context and
 * options; the rest of the SDK reads them back from here.
 */
public final class NagaAds {
    private static volatile Context context;
    private static volatile NagaOptions options;

    private NagaAds() {
    }

    public static synchronized void init(Context context, NagaOptions options) {
        AdUtils2.checkNotNull(context);
        AdUtils2.checkNotNull(options);
        NagaAds.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NagaAds.options = options;
        PackageInstallReceiver.register(NagaAds.context);
        NetworkChangeReceiver.register(NagaAds.context);
        AdUtils2.initSplashCache(NagaAds.context);
    }

    public static Context getContext() {
        return context;
    }

    public static NagaOptions getOptions() {
        return options;
    }
}
