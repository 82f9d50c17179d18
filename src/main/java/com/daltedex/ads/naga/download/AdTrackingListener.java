/*
 * Callback contract for tracking: handleUrl returns a boolean result for a URL, while the other
 * methods push visibility, clickability, extra tracking data and impression and click URLs to the
 * implementer.
 */
package com.daltedex.ads.naga.download;

import android.support.annotation.Nullable;

public interface AdTrackingListener {
    boolean handleUrl(@Nullable String uri);

    void setVisible(@Nullable boolean isVisible);

    void setAdditionTracking(@Nullable AdditionalTracking response);

    void setClickable(@Nullable boolean clickable);
    void setImpressionUrl(@Nullable String impressionUrl);
    void setClickUrl(@Nullable String clickUrl);
}
