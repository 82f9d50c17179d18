/*
 * Shows a splash ad as a full-size image. setData lets the superclass store the item, then
 * requires its image URL to be a network URL. showImage builds a clickable ImageView, queues the
 * image load into it, adds it to this layout, starts tracking and registers a pre-draw callback.
 * Failures in either step reach callers only as AdException codes.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplashImageView extends BaseVideoAdView
{
    public SplashImageView(@NonNull Context context) {
        super(context);
    }

    /**
     * Static accessor that the anonymous click listener in showImage uses to reach the
     * superclass's adItem.
     */
    public static AdItem getData(SplashImageView view) {
        return view.adItem;
    }

    public static boolean isReported(SplashImageView view) {
        return view.reported;
    }

    @Override
    public void setData(@NonNull AdItem adItem) throws AdException {
        super.setData(adItem);

        // super.setData runs first so that this.adItem is set before its image URL is checked. Any
        // URL that is not http or https fails with SPLASH_IMAGE_DATA_ERROR.
        if (!WebUtils.isNetworkUrl(this.adItem.detail.imageUrl)) {
            throw new AdException(ErrorCode.SPLASH_IMAGE_DATA_ERROR);
        }

        try {
            AdLogger.log("load", String.valueOf(SystemClock.elapsedRealtime()));

            showImage();
        } catch (Exception e) {
            // Any exception thrown while building the image view becomes
            // CREATE_SPLASH_IMAGE_ERROR, and the original cause is not kept.
            throw new AdException(ErrorCode.CREATE_SPLASH_IMAGE_ERROR);
        }
    }

    public final void showImage() {
        ImageView imageView = new ImageView(this.context);
        // FIT_XY stretches the image to fill the whole view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
                // A click is reported first, and then the item's click URL is opened.
                openUrl(getData(SplashImageView.this).detail.clickUrl, null);
            }
        });

        ImageRequest request = new ImageRequest(this.context);
        String url = adItem.detail.imageUrl;
        request.cache = true;
        request.url = url;
        request.into(imageView);

        AdLogger.log("loaded", String.valueOf(SystemClock.elapsedRealtime()));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(imageView, params);

        startTracking();

        if (getViewTreeObserver().isAlive()) {
            // The callback is registered only while the observer is alive, because adding a
            // listener to a dead ViewTreeObserver throws.
            getViewTreeObserver().addOnPreDrawListener(new PreDrawCallback(this));
        }
    }
    
    @Override
    public void reset() {
        super.reset();
    }
}
