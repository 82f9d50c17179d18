/*
 * Getters for a native ad's text, images, size, rating, logo and media, with three methods through
 * which the host reports that the ad was shown or clicked. The host draws the ad itself and calls
 * these methods from its own views.
 */
package com.daltedex.ads.naga;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/** A native ad's data, for the host app to lay out itself. */
public interface NativeAd {
    int getWidth();

    int getHeight();

    String getIcon();

    String getSource();

    String getDescription();

    String getTitle();

    String getImage();

    List<String> getImages();

    float getRating();

    Bitmap getAdLogo();

    String getCallToAction();

    Media getMedia();

    DownloadStatusController getDownloadStatusController();

    void onExposed(View view);

    /**
     * A click on the creative itself is reported apart from a general click on the ad.
     */
    void onCreativeClicked(View view);

    void onClicked(View view);
}
