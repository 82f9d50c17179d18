package com.daltedex.ads.naga.download;

import android.content.Context;

/** A native video ad (feed style), with its call-to-action button. */
public class NativeVideoAdView extends FeedAdView {
    public NativeVideoAdView(Context context) {
        super(context);
    }

    @Override
    public void setData(AdItem data) throws AdException {
        requireVideo(data, ErrorCode.CREATE_AD_ERROR);
        super.setData(data);
    }
}
