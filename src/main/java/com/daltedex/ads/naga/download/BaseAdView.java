package com.daltedex.ads.naga.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.ads.naga.ExpressColorConfig;
import com.daltedex.ads.naga.core.view.video.VideoView;

import org.json.JSONObject;

import java.util.List;

/**
 * Base of the SDK's ad views: keeps the ad, fires its impression and click trackers, opens its
 * click URL, and tells the AdStateListener about clicks and closing.
 */
public class BaseAdView extends AdViewBase {
    public final Context context;
    public int scene;
    public View.OnClickListener clickListener;
    public AdItem adItem;
    public AdItem adData;
    public AdDetail detail;
    public JSONObject template;
    public JSONObject areaConfig;
    public int areaId;
    public ExpressColorConfig colorConfig;
    public List<Integer> clickPositions;
    public boolean destroyed;

    public BaseAdView(Context context) {
        super(context);
        this.context = context;
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAd(adItem.detail.clickUrl, "creative");
            }
        };
    }

    @Override
    public void setData(AdItem data) throws AdException {
        adItem = data;
        if (adData == null) {
            adData = data;
            detail = data.detail;
        }
        FrameLayout content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addContent(content);
    }

    /** As the clickable area of a native-express view: the area's config, the ad its owner set. */
    public void setData(JSONObject areaConfig) {
        this.areaConfig = areaConfig;
        if (adItem == null) {
            adItem = adData;
        }
        FrameLayout content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addContent(content);
    }

    /** Subclasses put their creative into the frame. */
    public void addContent(FrameLayout frameLayout) {
    }

    public void setColorConfig(ExpressColorConfig config) {
        colorConfig = config;
        if (config != null) {
            setBackgroundColor(config.backgroundColor);
        }
    }

    /** A click through to url: click trackers, then the ad's click handling (deep link, download, page). */
    public void loadAd(String url, String area) {
        if (adInfo == null || adItem == null || url == null) {
            return;
        }
        List<String> trackers = adItem.detail.clickTrackers;
        if (trackers != null && !trackers.isEmpty()) {
            new TrackingEvent(trackers).setPositions(clickPositions).setClickArea(area).setClickTime()
                    .setMediaExtra(adInfo.getParam("media_extra")).send();
        }
        if (listener != null) {
            listener.onAdClicked();
        }
        AdUtils2.handleAdClick(url, adInfo, context);
    }

    /** The impression trackers, once the ad is on screen. */
    public void trackImpression() {
        List<String> trackers = adItem != null ? adItem.detail.impTrackers : null;
        if (trackers != null && !trackers.isEmpty()) {
            new TrackingEvent(trackers).setImpTime().setMediaExtra(adInfo != null ? adInfo.getParam("media_extra") : null).send();
        }
    }

    public void close() {
        if (listener != null) {
            listener.onAdClosed();
        }
        destroy();
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    /** An ad without a playable video fails with the given error. */
    public static void requireVideo(AdItem data, ErrorCode dataError) throws AdException {
        if (data.detail == null || data.detail.video == null || !WebUtils.isNetworkUrl(data.detail.video.url)) {
            throw new AdException(dataError);
        }
    }

    /** The ad's video in a VideoView, its cover from the frame cache; the session keeps the view. */
    public VideoView addVideo(FrameLayout frameLayout) {
        VideoInfo video = adItem.detail.video;
        final VideoView videoView = new VideoView(context);
        byte[] cover = AdUtils2.getCache("frame").read(video.url);
        if (cover != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(cover, 0, cover.length);
            videoView.setPlaceHolderBitmap(bitmap);
        }
        videoView.addListener(new VideoPlayListener() {
            @Override
            public void onVideoReady(int duration) {
                ((VideoPlayer) videoView.getPlayer()).start();
            }

            @Override
            public void onVideoClick() {
                loadAd(adItem.detail.clickUrl, "video");
            }
        });
        if (listener instanceof VideoPlayerListener) { // a rewarded video's host hears a failed open too
            videoView.addListener((VideoPlayerListener) listener);
        }
        VideoCache cache = VideoCacheProvider.get(context);
        videoView.setVideoUrl(cache.isCached(video.url) ? cache.fileOf(video.url).getPath() : video.url);
        frameLayout.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adInfo != null) {
            adInfo.videoData = videoView;
        }
        return videoView;
    }

    /** What the host hears from an ad view. */
    public interface AdStateListener {
        void onAdClicked();

        void onAdClosed();
    }
}
