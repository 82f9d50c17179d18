/*
 * Loads an image by URL on the IO executor. It tries the "image" disk cache, then falls back to
 * fetching the asset, and decodes the bytes into a Bitmap. The bitmap is then posted to the main
 * thread for the ImageView.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/** Loads an image URL into an ImageView off the main thread, through the "image" cache when asked. */
public class ImageRequest {
    public final Context context;
    public String url;
    public boolean cache;

    public ImageRequest(Context context) {
        this.context = context;
    }

    public void into(final ImageView view) {
        // The URL is read once here, so changing url after into() does not affect this load.
        final String target = url;
        // Anything that is not a network URL is ignored, and the view keeps its current image.
        if (!WebUtils.isNetworkUrl(target)) {
            return;
        }
        DownloadExecutors.IO_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    DiskCache images = AdUtils2.getCache("image");
                    byte[] bytes = images.read(target);
                    if (bytes == null) {
                        // On a cache miss, findCachedAsset is called for the same URL, and the
                        // bytes are then read back from the cache.
                        File file = AdUtils2.findCachedAsset(target, "image");
                        bytes = file != null ? images.read(target) : null;
                        // When caching was not requested, the cached file is removed after the
                        // read; the bytes already in memory are still used.
                        if (!cache) {
                            images.fileOf(target).delete();
                        }
                    }
                    // decodeByteArray returns null for data it cannot decode, and in that case
                    // nothing is posted.
                    if (bytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    // ImageView must be changed on the main thread, so the result is posted there.
                    TaskExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(result);
                        }
                    });
                }
            }
        });
    }
}
