/*
 * Supplies a native ad's media view. The first getView creates one VideoView for the controller;
 * later calls return that same view, whatever context they pass. The view fills its parent, sends
 * taps to the controller's handleClick with this request and detail, plays detail.video.url, and
 * is stored on both the controller and request.videoData.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.ads.naga.Media;
import com.daltedex.ads.naga.core.view.video.VideoView;

/** A native ad's video: a VideoView that plays it; a tap on it is the ad's click. */
public class VideoMedia implements Media {
    public final AdDetail detail;
    public final AdRequest request;
    public final VideoAdController controller;

    public VideoMedia(AdDetail detail, AdRequest request, VideoAdController controller) {
        this.detail = detail;
        this.request = request;
        this.controller = controller;
    }

    @Override
    public View getView(Context context) {
        // The view lives on the controller, so any VideoMedia sharing that controller gets the
        // same view.
        if (controller.videoView == null) {
            final VideoView videoView = new VideoView(context);
            videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            videoView.addListener(new VideoPlayListener() {
                @Override
                public void onVideoClick() {
                    controller.handleClick(videoView, request, detail);
                }
            });
            videoView.setVideoUrl(detail.video.url);
            controller.videoView = videoView;
            request.videoData = videoView;
        }
        return controller.videoView;
    }
}
