/*
 * Checks an image ad's data, then fills the ad frame with a full-screen ImageView that loads the
 * ad's image URL through a cached ImageRequest. setData checks the URL before handing the item to
 * BaseAdView, then tells an interstitial listener the ad is shown and records the impression.
 * addContent reads adItem, so it relies on setData having stored the item first.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A full-screen image ad; a tap opens it. */
public class InterstitialImageAdView extends BaseAdView {
    public InterstitialImageAdView(Context context) {
        super(context);
    }

    @Override
    public void setData(AdItem data) throws AdException {
        // Only a network URL passes. A missing detail, or a local or empty URL, fails with
        // INTERSTITIAL_IMAGE_DATA_ERROR before the item is stored.
        if (data.detail == null || !WebUtils.isNetworkUrl(data.detail.imageUrl)) {
            throw new AdException(ErrorCode.INTERSTITIAL_IMAGE_DATA_ERROR);
        }
        super.setData(data);
        if (listener instanceof InterstitialListener) {
            ((InterstitialListener) listener).onAdShown();
        }
        trackImpression();
    }

    @Override
    public void addContent(FrameLayout frameLayout) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(clickListener);
        frameLayout.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageRequest request = new ImageRequest(context);
        request.url = adItem.detail.imageUrl;
        request.cache = true;
        request.into(imageView);
    }
}
