/*
 * Builds a Glide image request step by step: get() makes a fresh loader, url and scaleType store
 * settings on it, and show applies the scale type if one was set, then loads the stored URL into
 * the view.
 */
package com.daltedex.module_idiomhero.crosswords.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from a URL into an ImageView through Glide: get().url(u).scaleType(t).show(v).
 */
public class ImageLoader {
    private String mUrl;
    private ImageView.ScaleType mScaleType;

    public static ImageLoader get() {
        return new ImageLoader();
    }

    public ImageLoader url(String url) {
        mUrl = url;
        return this;
    }

    public ImageLoader scaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public void show(ImageView imageView) {
        // A null scale type leaves the view's current one unchanged.
        if (mScaleType != null) {
            imageView.setScaleType(mScaleType);
        }
        Glide.with(imageView.getContext()).load(mUrl).into(imageView);
    }
}
