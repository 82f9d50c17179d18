package com.daltedex.ads.naga;

import android.graphics.drawable.Drawable;
import android.view.View;

/** An "app prompt": an APK the SDK downloaded earlier that is not installed yet. */
public interface AppNativeAd {
    String getPackageName();

    void setAdListener(AdListener adListener);

    Drawable getIcon();

    String getTitle();

    void onClicked(View view);

    void onExposed(View view);

    interface AdListener {
        void onAdClicked();
    }
}
