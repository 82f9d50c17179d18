/*
 * Adapts an AdRequest's AdItem to the NativeAd interface. The getters read the AdDetail and fall
 * back to empty or zero values when it is missing. getMedia wraps video creatives, and
 * getDownloadStatusController resolves the landing type and returns a controller only for a
 * download that already has a task. onExposed sends the impression trackers and schedules an
 * ExposureTask. The click methods send click trackers and then either open an InteractionHandler
 * or delegate to VideoAdController. That one controller is shared by media, exposure and clicks,
 * and it carries pending click positions and the cached handler.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.ads.naga.DownloadStatusController;
import com.daltedex.ads.naga.Media;
import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdWrapper extends AdBase implements NativeAd {

    /**
     * adData holds the AdItem and adItem holds its AdDetail. adItem stays null when the request
     * has no item.
     */
    public AdItem adData;
    public AdDetail adItem;
    /**
     * One instance is shared by VideoMedia, ExposureTask and both click methods. Its pendingIds
     * and interactionHandler carry state between them.
     */
    public VideoAdController clickHandler;

    public NativeAdWrapper(AdRequest adRequest) {
        super(adRequest);
        adData = adRequest.getAdItem();
        if (adData != null) {
            adItem = adData.detail;
        }
        clickHandler = new VideoAdController();
    }

    @Override
    public int getWidth() {
        // Unlike the detail getters, getWidth and getHeight have no null guard, so they require
        // adData and its size.
        return adData.size.width;
    }

    @Override
    public int getHeight() {
        return adData.size.height;
    }

    @Override
    public String getIcon() {
        return adItem != null ? adItem.icon : "";
    }

    @Override
    public String getSource() {
        return adItem != null ? adItem.source : "";
    }

    @Override
    public String getDescription() {
        return adItem != null ? adItem.description : "";
    }

    @Override
    public String getTitle() {
        return adItem != null ? adItem.title : "";
    }

    /**
     * Falls back to the video cover when imageUrl is empty. Example: imageUrl "" with a video
     * present returns the cover URL.
     */
    @Override
    public String getImage() {
        String image = "";
        if (adItem != null) {
            image = adItem.imageUrl;
            if (TextUtils.isEmpty(image) && adItem.video != null) {
                image = adItem.video.coverUrl;
            }
        }
        return image;
    }

    @Override
    public List<String> getImages() {
        // When data is missing, each call returns a new empty list.
        return adItem != null && adItem.images != null ? adItem.images : new ArrayList<String>();
    }

    @Override
    public float getRating() {
        return adItem != null ? adItem.rating : 0;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return adItem != null ? adItem.callToAction : "";
    }

    @Nullable
    @Override
    public Media getMedia() {
        // Builds a new VideoMedia on every call, and only for creativeType 4 with a video present.
        return (adItem != null && adItem.creativeType == 4 && adItem.video != null) ? new VideoMedia(adItem, adRequest, clickHandler) : null;
    }

    /**
     * Resolution order: a resolvable deep link, then a resolvable market deep link, then
     * actionType 1, then a browser intent, then NONE. Only DOWNLOAD looks up a task by appId, so a
     * resolvable deep link wins over actionType 1 and the method returns null. adItem and
     * request.adItem.detail are read without null checks.
     */
    @Nullable
    @Override
    public DownloadStatusController getDownloadStatusController() {
        String taskKey;
        Context rootContext = NagaAds.getContext();
        String appId = adItem.appId;
        LandingType expectedLandingType = LandingType.DOWNLOAD;
        AdRequest request = adRequest;
        Context context = NagaAds.getContext();
        AdUtils2.initSplashCache(context);
        AdItem item = request.adItem;
        DeepLink deepLink = item.detail.deepLink;
        LandingType actualLandingType;
        if (deepLink != null && AdUtils2.resolveLaunch(deepLink.url, deepLink.bundle, context).intent != null) {
            actualLandingType = LandingType.DEEP_LINK;
        } else {
            DeepLink marketDeepLink = item.detail.marketDeepLink;
            if (marketDeepLink != null && AdUtils2.resolveMarketLaunch(context, marketDeepLink.url, marketDeepLink.bundle, marketDeepLink.marketPackages).intent != null) {
                actualLandingType = LandingType.MARKET_DEEP_LINK;
            } else if (item.detail.actionType == 1) {
                actualLandingType = LandingType.DOWNLOAD;
            } else if (AdUtils2.resolveBrowserIntent(appId, request, context) != null) {
                actualLandingType = LandingType.LAND_PAGE;
            } else {
                actualLandingType = LandingType.NONE;
            }
        }
        if (expectedLandingType == actualLandingType) {
            AbstractDownloader downloader = (AbstractDownloader) AdUtils2.getDownloadManager(AdUtils2.getDownloaderAgent(adRequest.config), rootContext);
            taskKey = downloader.findTaskKey(appId);
            if (taskKey != null) {
                return new TaskStatusController(taskKey, downloader);
            }
        }
        return null;
    }

    @Override
    public void onExposed(View view) {
        // All three of view, request and detail must be present. Each tracker list is sent only
        // when it is non-empty, with the impression time and the media_extra parameter. The
        // ExposureTask is scheduled even when no trackers were sent.
        if (view != null && adRequest != null && adItem != null) {
            List<String> impTrackers = adItem.impTrackers;
            if (impTrackers != null && !impTrackers.isEmpty()) {
                String mediaExtra = adRequest.getParam("media_extra");
                new TrackingEvent(adItem.impTrackers).setImpTime().setMediaExtra(mediaExtra).send();
            }
            List<String> extraImpTrackers = adItem.extraImpTrackers;
            if (extraImpTrackers != null && !extraImpTrackers.isEmpty()) {
                String mediaExtra = adRequest.getParam("media_extra");
                new TrackingEvent(adItem.extraImpTrackers).setImpTime().setMediaExtra(mediaExtra).send();
            }
            ViewUtils.whenVisible(view, new ExposureTask(clickHandler, view));
        }
    }

    @Override
    public void onCreativeClicked(View view) {
        if (view != null && adRequest != null && adData != null) {
            AdDetail detail = adData.detail;
            if (detail != null) {
                int interactionType = detail.interactionType;
                // Interaction types 1 to 3 with a non-empty interactionUrl open the
                // InteractionHandler. Any other combination goes to handleClick.
                if (interactionType > 0 && interactionType <= 3 && !TextUtils.isEmpty(detail.interactionUrl)) {
                    List<String> clickTrackers = detail.creativeClickTrackers;
                    if (clickTrackers != null && clickTrackers.size() > 0) {
                        String mediaExtra = adRequest.getParam("media_extra");
                        new TrackingEvent(detail.creativeClickTrackers).setPositions(clickHandler.pendingIds).setClickType(1).setClickTime().setMediaExtra(mediaExtra).send();
                        // The pending positions were just sent with the trackers. Clearing them
                        // keeps the next click from reporting them again. They are cleared only
                        // when click trackers exist.
                        List<Integer> clickPositions = clickHandler.pendingIds;
                        if (clickPositions != null) {
                            clickPositions.clear();
                        }
                    }
                    // The view's Activity is preferred, and the view's own context is the
                    // fallback.
                    Context context = ViewUtils.getActivity(view);
                    if (context == null) {
                        context = view.getContext();
                    }
                    // Created once and then reused. Its context and ad data stay fixed to those of
                    // the first click.
                    if (clickHandler.interactionHandler == null) {
                        clickHandler.interactionHandler = new InteractionHandler(context, adRequest, adData);
                    }
                    clickHandler.interactionHandler.show(null);
                } else {
                    clickHandler.handleClick(view, adRequest, detail);
                }
            }
        }
    }

    @Override
    public void onClicked(View view) {
        // Delegates directly, with no creative tracker or interaction logic here.
        clickHandler.handleClick(view, adRequest, adItem);
    }
}
