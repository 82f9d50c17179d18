/*
 * Express ad view that renders the ad as one ImageAdView, sized to the template and centered.
 * setData checks the image url, adds that area, attaches a pre-draw listener and records load and
 * loaded times. Color settings reach the area only after it exists.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.daltedex.ads.naga.ExpressColorConfig;

public class NativeExpressView extends NativeExpressBaseView {

    public ImageAdView clickableArea;

    public NativeExpressView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setColorConfig(ExpressColorConfig config) {
        // Ignored until setData has created the area, so colors set before that are dropped.
        if (clickableArea == null || config == null) return;
        clickableArea.setColorConfig(config);
    }

    @Override
    public void setData(@NonNull AdItem data) throws RenderException {
        super.setData(data);

        // When WebUtils.isNetworkUrl rejects the image url, rendering fails before any view is
        // added.
        if(!WebUtils.isNetworkUrl(adEntry.detail.imageUrl)){
            throw new RenderException(ErrorCode.NATIVE_EXPRESS_IMAGE_DATA_ERROR);
        }

        // Any failure while building the area is reported under one RenderException code, and the
        // cause is not attached.
        try {
            adData.record("load", String.valueOf(SystemClock.elapsedRealtime()));
            addClickableArea();
            // Adding a listener to a ViewTreeObserver that is no longer alive throws
            // IllegalStateException, hence the check.
            if (getViewTreeObserver().isAlive()) {
                getViewTreeObserver().addOnPreDrawListener(new ExpressPreDrawListener(this));
            }
            adData.record("loaded", String.valueOf(SystemClock.elapsedRealtime()));
        } catch (Exception e) {
            throw new RenderException(ErrorCode.CREATE_EXPRESS_IMAGE_DATA_ERROR);
        }
    }

    public final void addClickableArea() {
        int areaId = adEntry.configData.getInt("native_clickable_area");
        clickableArea = new ImageAdView(context);
        clickableArea.areaId = areaId;
        clickableArea.template = templateData;
        clickableArea.adData = adData;
        clickableArea.detail = adData.detail;
        clickableArea.setData(adEntry.detail.clickAreaConfig);

        FrameLayout.LayoutParams areaParams = new FrameLayout.LayoutParams(getTemplateAbsoluteWidth(), getTemplateAbsoluteHeight());
        areaParams.gravity = Gravity.CENTER;
        addView(clickableArea, areaParams);
    }

    public static boolean isReady(NativeExpressView express) {
        return express.ready;
    }
}
