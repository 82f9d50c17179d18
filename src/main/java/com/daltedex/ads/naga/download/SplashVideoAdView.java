/*
 * A splash view backed by a video: setData checks the item with SPLASH_VIDEO_DATA_ERROR before the
 * base class sees it, and addContent adds the video.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.widget.FrameLayout;

import com.daltedex.ads.naga.core.view.video.VideoView;

/** A splash video: shown and counted down once the video is ready. */
public class SplashVideoAdView extends BaseVideoAdView {
    public SplashVideoAdView(Context context) {
        super(context);
    }

    @Override
    public void setData(AdItem data) throws AdException {
        requireVideo(data, ErrorCode.SPLASH_VIDEO_DATA_ERROR);
        super.setData(data);
    }

    @Override
    public void addContent(FrameLayout frameLayout) {
        VideoView videoView = addVideo(frameLayout);
        videoView.addListener(new VideoPlayListener() {
            @Override
            public void onVideoReady(int duration) {
                // The splash is shown as soon as the player is prepared, before playback starts;
                // the duration is not used.
                showSplash();
            }
        });
    }
}
