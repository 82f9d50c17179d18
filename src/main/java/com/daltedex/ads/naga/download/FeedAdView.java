package com.daltedex.ads.naga.download;

import android.content.Context;
import android.view.View;

import com.daltedex.ads.naga.core.view.widget.ProgressButton;

/** The feed (native) variant of the video ad with a call-to-action button. */
public class FeedAdView extends RewardAdView {
    public FeedAdView(Context context) {
        super(context);
    }

    public static AdItem getAdRecord(FeedAdView view) {
        return view.adRecord;
    }

    @Override
    public View.OnClickListener createButtonListener(ProgressButton button) {
        return new ProgressButtonClickListener2(this, button);
    }
}
