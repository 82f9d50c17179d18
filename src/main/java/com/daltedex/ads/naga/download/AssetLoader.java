/*
 * Prefetches an ad's creative before display and reports progress through AssetCallback. load()
 * picks the path by creativeType: 3 runs an image AssetTask, 4 runs a video AssetTask with the
 * cover URL as a second key, and 1 with non-empty content is ready at once. Anything else is an
 * error. AssetTask runs on DownloadExecutors.IO_EXECUTOR, and every callback is posted through
 * TaskExecutor. The order is onReady and then onDone, and for video the two events are separated
 * by the video download. Errors are also logged through EventBus with the request.
 */
package com.daltedex.ads.naga.download;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.daltedex.ads.naga.NagaAds;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AssetLoader {

    public AssetCallback callback;
    /**
     * Copied in load for creativeType 4 only. A value above 0 makes AssetTask cache the video
     * itself and not just a frame.
     */
    public int videoDuration;
    public AdRequest adRequest;

    public AssetLoader(AdRequest adRequest, AssetCallback assetCallback) {
        this.adRequest = adRequest;
        this.callback = assetCallback;
    }

    /**
     * Any exception, such as a missing adItem or detail, ends in the same error as an unsupported
     * creative: log id 100 with LOAD_AD_ERROR.
     */
    public void load() {
        try {
            AdItem adItem = adRequest.adItem;
            if (adItem.detail.creativeType == 3 && WebUtils.isNetworkUrl(adItem.detail.imageUrl)) {
                String url = adItem.detail.imageUrl;
                DownloadExecutors.IO_EXECUTOR.execute(new AssetTask(url, "", "image"));
            } else if (adItem.detail.creativeType == 4 && adItem.detail.video != null && WebUtils.isNetworkUrl(adItem.detail.video.url)) {
                videoDuration = adItem.detail.video.duration;
                String mediaUrl = adItem.detail.video.url;
                String imageUrl = adItem.detail.video.coverUrl;
                DownloadExecutors.IO_EXECUTOR.execute(new AssetTask(mediaUrl, imageUrl, "video"));
            } else if (adItem.detail.creativeType == 1 && !TextUtils.isEmpty(adItem.detail.content)) {
                notifyReady();
            } else {
                notifyError(100, ErrorCode.LOAD_AD_ERROR);
            }
        } catch (Exception e) {
            notifyError(100, ErrorCode.LOAD_AD_ERROR);
        }
    }

    /**
     * onReady means the ad can be shown. onDone follows once the full asset is cached, and onError
     * replaces both on failure.
     */
    public interface AssetCallback {
        void onReady();

        void onError(ErrorCode errorCode);

        void onDone();
    }

    /**
     * backupUrl is empty for images and holds the cover URL for video. type is the literal "image"
     * or "video", and it also names the cache to check.
     */
    public class AssetTask implements Runnable {
        public String url;
        public String backupUrl;
        public String type;

        public AssetTask(String url, String backupUrl, String type) {
            this.url = url;
            this.backupUrl = backupUrl;
            this.type = type;
        }

        @Override
        public void run() {
            if (type.equals("video")) {
                // Video first needs a still frame in the frame cache. Without one it reports an
                // error and stops, so onReady never fires.
                if (!cacheImage(url, backupUrl)) {
                    notifyError(100, ErrorCode.LOAD_AD_ERROR);
                    return;
                }
                notifyReady();
                // onReady has already fired here. With a positive duration the video is cached
                // through VideoCache, and the return on the last line of this block skips the
                // generic cache check below.
                if (videoDuration > 0) {
                    VideoCache videoCache = VideoCacheProvider.get(NagaAds.getContext());
                    String videoUrl = url;
                    DownloadListener listener = new DownloadListener() {
                        // 当前为100时，表示下载完成
                        public int lastProgress;

                        @Override
                        public void onProgress(File file, String name, int progress) {
                            if (progress == 100 && lastProgress != progress) {
                                lastProgress = progress;
                                finishLoad("video");
                            }
                        }
                    };
                    try {
                        // An already cached file is touched and given a synthetic progress of 100,
                        // which drives onDone without any download.
                        if (videoCache.isCached(videoUrl)) {
                            VideoCacheConfig config = videoCache.config;
                            File cacheDir = config.cacheDir;
                            String fileName = config.fileNameGenerator.generate(videoUrl);
                            File file = new File(cacheDir, fileName);
                            videoCache.touchFile(file);
                            listener.onProgress(file, videoUrl, 100);
                        } else {
                            // An uncached video gets the listener attached to its loader, and one
                            // 8192-byte block is read from its source. Completion arrives only
                            // through onProgress. Any exception here is swallowed, so onDone then
                            // never fires.
                            VideoLoader loader = videoCache.getLoader(videoUrl);
                            loader.listeners.add(listener);
                            try {
                                loader.open();
                                byte[] buffer = new byte[8192];
                                loader.source.read(buffer, 8192);
                            } catch (Exception ignored) {
                            } finally {
                                if (!loader.keepAlive) {
                                    loader.release();
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                    return;
                }
            }
            // Images, and videos with a duration of 0 or less, reach this check. A missed image is
            // a hard error, while a missed video is only logged as 102 PRELOAD_AD_ERROR, because
            // onReady has already been delivered.
            if (hasCachedAsset(url, type)) {
                finishLoad(type);
            } else {
                if (type.equals("image")) {
                    notifyError(100, ErrorCode.LOAD_AD_ERROR);
                } else {
                    EventBus.getInstance().reportEvent(102, ErrorCode.PRELOAD_AD_ERROR, adRequest);
                }
            }
        }
    }

    /**
     * The frame cache is checked under the backup key, then through findCachedAsset, then under
     * the primary key. Failing all three, a frame is taken with extractFrame(primary, 990L),
     * PNG-encoded at quality 100, and written under the primary key. Any exception or a null
     * bitmap returns false.
     */
    public boolean cacheImage(String primary, String backup) {
        try {
            DiskCache imageCache = (DiskCache) AdUtils2.getCache("frame");
            if (imageCache.contains(backup) || AdUtils2.findCachedAsset(backup, "frame") != null) {
                return true;
            }
            DiskCache imageBackupCache = (DiskCache) AdUtils2.getCache("frame");
            if (imageBackupCache.contains(primary)) {
                return true;
            }
            Bitmap bitmap = AdUtils2.extractFrame(primary, 990L);
            if (bitmap == null) {
                return false;
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
            DiskCache compressCache = (DiskCache) AdUtils2.getCache("frame");
            compressCache.write(primary, b.toByteArray());
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Posted through TaskExecutor. A null callback makes it a no-op.
     */
    public final void notifyReady() {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onReady();
                }
            }
        });
    }

    /**
     * Images get onReady right before onDone, so both creative types see the same order. Video
     * sent its onReady earlier, from AssetTask.
     */
    public void finishLoad(String type) {
        if (type.equals("image")) {
            notifyReady();
        }
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDone();
                }
            }
        });
    }

    /**
     * adType 32 checks the remote cache and the remote lookup, and every other type checks the
     * local ones. In both, a hit in the DiskCache short-circuits the lookup, and any exception
     * counts as not cached.
     */
    public boolean hasCachedAsset(String url, String type) {
        try {
            if (adRequest.adItem.adType != 32) {
                DiskCache defaultCache = (DiskCache) AdUtils2.getCache(type);
                if (defaultCache.contains(url)) {
                    return true;
                }
                return AdUtils2.findCachedAsset(url, type) != null;
            } else {
                DiskCache defaultCache = (DiskCache) AdUtils2.getRemoteCache(type);
                if (defaultCache.contains(url)) {
                    return true;
                }
                return AdUtils2.findRemoteCachedAsset(url, type) != null;
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The event is logged before the callback runs. Both steps happen inside the same posted
     * Runnable.
     */
    public final void notifyError(final int logId, final ErrorCode error) {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().reportEvent(logId, error, adRequest);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
