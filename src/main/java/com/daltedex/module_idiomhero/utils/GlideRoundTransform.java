/*
 * Rounds a bitmap's corners through Glide with a radius fixed in pixels when the object is built.
 * Equality, hash code and disk-cache key all depend on that pixel radius alone. Two instances with
 * the same radius therefore share cached results, while different radii are cached apart.
 */
package com.daltedex.module_idiomhero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded image by a radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Fixed prefix shared by hashCode and the disk-cache key, so these keys differ from other
     * transformations even at an equal radius.
     */
    private static final String ID = "com.daltedex.module_idiomhero.utils.GlideRoundTransform";

    private final int mRadiusPx;

    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to pixels, rounded to the nearest whole pixel: 5 dp at density 1.5 gives 7.5
        // + 0.5 = 8.
        mRadiusPx = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, mRadiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadiusPx == mRadiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mRadiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is the ID with the pixel radius appended, matching what equals compares.
        // Equal transforms then write equal keys and reuse each other's disk entries.
        messageDigest.update((ID + mRadiusPx).getBytes(Charset.forName("UTF-8")));
    }
}
