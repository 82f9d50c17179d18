/*
 * Handles clicks and muting for a video ad. A click sends the click trackers with the pending
 * positions and the media extra, then opens the landing page. setMuted passes the mute state on to
 * the player.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.view.View;

import com.daltedex.ads.naga.core.view.video.VideoView;

import java.util.List;

public class VideoAdController {
    public boolean muted;
    public boolean muting;
    public List<Integer> pendingIds;
    public VideoView videoView;
    public AppDownloadController playback;
    public InteractionHandler interactionHandler;

    public void handleClick(View view, AdRequest request, AdDetail detail) {
        if (view == null || request == null || detail == null) {
            return;
        }
        if (detail.clickTrackers != null && detail.clickTrackers.size() > 0) {
            String extra = request.getParam("media_extra");
            // 发送 clickTrackers
            new TrackingEvent(detail.clickTrackers).setPositions(pendingIds).setClickType(0).setClickTime().setMediaExtra(extra).send();
            // Pending ids are cleared only after trackers have been sent, so each id is reported
            // once.
            if (pendingIds != null) {
                pendingIds.clear();
            }
        }

        // Uses ViewUtils.getActivity(view) when it is non-null, otherwise the view's own context.
        Context context = ViewUtils.getActivity(view);
        if (context == null) {
            context = view.getContext();
        }

        // 打开落地页
        AdUtils2.handleAdClick(detail.clickUrl, request, context);
    }

    public void setMuted(boolean mute) {
        // muting stays true when no videoView is attached, because it is only reset after the
        // player call.
        this.muting = true;
        this.muted = mute;
        if (videoView != null) {
            ((VideoPlayer) videoView.getPlayer()).setMuted(mute);
            muting = false;
        }
    }

}
