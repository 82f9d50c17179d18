/*
 * Fills the given FrameLayout with a full-size ImageView that shows the ad's imageUrl, scaled with
 * FIT_CENTER and loaded through ImageRequest.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageAdView extends BaseAdView {

    public ImageAdView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void addContent(@NonNull FrameLayout frameLayout) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Only scene 2 wires clickListener to the image. In every other scene the image takes no
        // clicks.
        if (scene == 2) {
            imageView.setOnClickListener(clickListener);
        }
        ImageRequest imageLoader = new ImageRequest(context);
        imageLoader.url = adItem.detail.imageUrl;
        imageLoader.into(imageView);
    }
}
