/*
 * A background task that produces one video frame as a Bitmap, optionally blurred, and hands it to
 * a callback on the main thread. It first tries a cached image for the key, then a cached frame
 * stored under the video URL. Failing both, it extracts a frame from the video and stores it as
 * PNG under the video URL in the "frame" disk cache.
 */
package com.daltedex.ads.naga.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;

public class ObtainVideoFrameTask extends AsyncTask<String, Boolean, Bitmap> {
    public interface Callback {
        void onFrameObtained(Bitmap bitmap);
    }

    public int position;
    public boolean blur;
    public Callback listener;

    public ObtainVideoFrameTask(int framePosition, boolean blurring, Callback callback) {
        listener = callback;
        position = framePosition;
        blur = blurring;
    }

    @Override
    public Bitmap doInBackground(String... params) {
        // Expects the video URL first and the key second; fewer than two params returns null.
        if (params == null || params.length < 2) {
            return null;
        }
        String videoUrl = params[0];
        String key = params[1];

        Bitmap bitmap = null;
        DiskCache cacheHandle;
        DiskCache cacheHandle1;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Cached images are decoded as mutable bitmaps at half the width and half the height.
            options.inMutable = true;
            options.inSampleSize = 2;


            if (WebUtils.isNetworkUrl(key)) {
                cacheHandle = (DiskCache) AdUtils2.getCache("frame");
                // For a network key that is not yet cached, findCachedAsset is called first and
                // the same cache is then read.
                if (!cacheHandle.contains(key)) {
                    AdUtils2.findCachedAsset(key, "frame");
                }
                cacheHandle1 = (DiskCache) AdUtils2.getCache("frame");
                byte[] arr = cacheHandle1.read(key);
                if (arr != null) {
                    bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length, options);
                }
            }
            if (bitmap == null && URLUtil.isNetworkUrl(videoUrl)) {
                cacheHandle = (DiskCache) AdUtils2.getCache("frame");
                if (cacheHandle.contains(videoUrl)) {
                    cacheHandle1 = (DiskCache) AdUtils2.getCache("frame");
                    byte[] arr = cacheHandle1.read(videoUrl);
                    if (arr != null) {
                        bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length, options);
                    }
                } else {
                    Bitmap bmp = AdUtils2.extractFrame(videoUrl, position * 990);
                    if (bmp != null) {
                        try {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            DiskCache handle = (DiskCache) AdUtils2.getCache("frame");
                            handle.write(videoUrl, stream.toByteArray());
                        } catch (Throwable ignore) {
                            // If compressing or caching fails, the extracted frame is returned at
                            // once and the blur step is skipped.
                            return bmp;
                        }
                    }
                    bitmap = bmp;
                }
            }
            if (bitmap != null && blur) {
                bitmap = AdUtils2.blurBitmap(bitmap, 10);
            }
            return bitmap;
        } catch (Throwable ignore) {
            return bitmap;
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // A cancelled task never calls back, but a null bitmap is still passed to the listener.
        if (!isCancelled()) {
            String message = "ObtainVideoFrameTask bitmap : " + bitmap;
            if (listener != null) {
                listener.onFrameObtained(bitmap);
            }
        }
    }
}
