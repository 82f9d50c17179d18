/*
 * Builds a rewarded video ad's view. setData checks the item carries a video, then addContent
 * places the video with a call-to-action button at the bottom and, for download ads, binds a
 * download controller to that button. The video's start counts the impression, and its end lays a
 * full-size end card over everything. When the state listener is a RewardedAdHost, addContent
 * hands it this view, so the host can later read the ad's config and close the view. destroy drops
 * the download listener and releases the video player.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.ads.naga.core.view.reward.EndCardView;
import com.daltedex.ads.naga.core.view.video.VideoView;
import com.daltedex.ads.naga.core.view.widget.ProgressButton;

import java.util.List;

/**
 * A video ad with a call-to-action button (a download progress button for download ads); when the
 * video ends the end card shows.
 */
public class RewardAdView extends BaseAdView {
    public AdItem adRecord;
    public AppDownloadController downloadController;
    public BaseAdView.AdStateListener callback;
    public VideoView videoView;
    public ProgressButton actionButton;
    public EndCardView endCard;

    public RewardAdView(Context context) {
        super(context);
    }

    public static AdItem getAdRecord(RewardAdView view) {
        return view.adRecord;
    }

    /**
     * Stores the given list itself as the click positions, replacing any earlier list;
     * applyPositions below does the same.
     */
    public static void applyClickPositions(RewardAdView view, List<Integer> positions) {
        view.clickPositions = positions;
    }

    public static void applyPositions(RewardAdView view, List<Integer> positions) {
        view.clickPositions = positions;
    }

    @Override
    public void setAdStateListener(BaseAdView.AdStateListener listener) {
        super.setAdStateListener(listener);
        // Kept so addContent can pass this view to a RewardedAdHost, which only happens if the
        // listener is set before addContent runs.
        callback = listener;
    }

    @Override
    public void setData(AdItem data) throws AdException {
        // The video check comes before adRecord or the base class sees the item.
        requireVideo(data, ErrorCode.REWARD_VIDEO_DATA_ERROR);
        adRecord = data;
        super.setData(data);
    }

    @Override
    public void addContent(FrameLayout frameLayout) {
        videoView = addVideo(frameLayout);
        videoView.addListener(new VideoPlayListener() {
            @Override
            public void onVideoStarted() {
                trackImpression();
            }

            @Override
            public void onVideoComplete() {
                onVideoFinished();
            }
        });
        // RewardedAdHost reads view.adInfo and calls view.close() from its own callbacks, so it
        // needs this reference before the video can finish.
        if (callback instanceof RewardedAdHost) {
            ((RewardedAdHost) callback).view = this;
        }
        actionButton = new ProgressButton(context);
        actionButton.setText(adItem.detail.callToAction);
        actionButton.setOnClickListener(createButtonListener(actionButton));
        // Full width, 44 dp high, pinned to the bottom of the content frame.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, AdUtils2.dpToPx(44, context),
                Gravity.BOTTOM);
        frameLayout.addView(actionButton, params);
        // Only action type 1 with adInfo present gets a download controller; any other ad keeps
        // just the click listener on the button.
        if (adItem.detail.actionType == 1 && adInfo != null) {
            downloadController = new AppDownloadController(context, adInfo, adItem);
            downloadController.bindButton(actionButton);
        }
    }

    public View.OnClickListener createButtonListener(ProgressButton button) {
        return new ProgressButtonClickListener(this, button);
    }

    public void onVideoFinished() {
        AdDetail detail = adItem.detail;
        endCard = new EndCardView(context, detail.title, detail.description, detail.callToAction,
                new EndCardListener(this));
        // Added to this view rather than the content frame, at full size, so it covers both the
        // video and the button.
        addView(endCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void handleClick(String area) {
        handleClick(adItem.detail.clickUrl, area);
    }

    public void handleClick(String url, String area) {
        loadAd(url, area);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (downloadController != null) {
            downloadController.unregisterListener();
        }
        // The player is cast to VideoPlayer so its MediaPlayer can be released.
        if (videoView != null) {
            ((VideoPlayer) videoView.getPlayer()).release();
        }
    }
}
