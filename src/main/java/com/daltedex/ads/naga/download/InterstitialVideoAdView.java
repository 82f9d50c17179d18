/*
 * Follows the same flow as the image interstitial, but for video. requireVideo runs with
 * INTERSTITIAL_VIDEO_DATA_ERROR before the item is stored. After that an InterstitialListener
 * hears onAdShown, the impression is tracked, and addContent hands the frame to the base addVideo.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.widget.FrameLayout;

/** A full-screen video ad; a tap on the video opens it. */
public class InterstitialVideoAdView extends BaseAdView {
    public InterstitialVideoAdView(Context context) {
        super(context);
    }

    @Override
    public void setData(AdItem data) throws AdException {
        requireVideo(data, ErrorCode.INTERSTITIAL_VIDEO_DATA_ERROR);
        super.setData(data);
        if (listener instanceof InterstitialListener) {
            ((InterstitialListener) listener).onAdShown();
        }
        trackImpression();
    }

    @Override
    public void addContent(FrameLayout frameLayout) {
        addVideo(frameLayout);
    }
}
