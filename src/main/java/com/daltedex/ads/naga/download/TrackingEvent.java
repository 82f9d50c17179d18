/*
 * Builds and fires tracking requests for an ad event. The setters fill a map from TrackKey to text
 * and return this, so calls can be chained. send() replaces each {{KEY}} placeholder in every
 * network tracker URL with its value and issues an asynchronous request through AdUtils2.send. A
 * placeholder with no value stays in the URL unchanged. Errors are caught and dropped, so tracking
 * never throws to the caller.
 */
package com.daltedex.ads.naga.download;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackingEvent {
    public List<String> trackers;
    public Map<TrackKey, String> params;

    public TrackingEvent(List<String> strings) {
        // A null list is rejected here, and the given list is stored as it is.
        AdUtils2.checkNotNullWithMessage(strings, "trackers cannot be null");
        trackers = strings;
        params = new HashMap<>();
    }

    public void send() {
        try {
            for (String tracker : trackers) {
                // Entries that are not network URLs are skipped before any substitution takes
                // place.
                if (!WebUtils.isNetworkUrl(tracker)) {
                    continue;
                }

                for (TrackKey key : TrackKey.values()) {
                    try {
                        String substitute = params.get(key);
                        if (substitute != null) {
                            // For example, IMP_TIME with the value "12345" turns "t={{IMP_TIME}}"
                            // into "t=12345". replaceAll reads "$" and "\" in the value as group
                            // syntax, so a value that contains them can throw, and only that key
                            // is then skipped.
                            String regex = "\\{\\{" + key.name() + "\\}\\}";
                            tracker = tracker.replaceAll(regex, substitute);
                        }
                    } catch (Exception e) {
                    }
                }

                String message = "tracker url : " + tracker;

                // The URL is checked again after substitution, because the inserted values are
                // part of it now.
                if (URLUtil.isNetworkUrl(tracker)) {
                    HttpRequest request = new HttpRequest();
                    request.async = true;
                    request.url = WebUtils.appendQueryParams(tracker, null);
                    request.body = null;
                    AdUtils2.send(request);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public TrackingEvent setMediaExtra(String mediaExtra) {
        if (!TextUtils.isEmpty(mediaExtra)) {
            params.put(TrackKey.MEDIA_EXTRA, mediaExtra);
        }
        return this;
    }

    public TrackingEvent setImpTime() {
        try {
            params.put(TrackKey.IMP_TIME, String.valueOf(System.currentTimeMillis()));
        } catch (Exception ignored) {
        }
        return this;
    }

    public TrackingEvent setClickTime() {
        try {
            params.put(TrackKey.CLICK_TIME, String.valueOf(System.currentTimeMillis()));
        } catch (Exception ignored) {
        }
        return this;
    }

    public TrackingEvent setPositions(List<Integer> positions) {
        // The expected layout is [width, height, downX, downY, upX, upY]. A list with fewer than
        // six entries is ignored entirely.
        if (positions == null || positions.size() < 6) {
            return this;
        }

        int width = positions.get(0);
        int height = positions.get(1);
        // The size is stored only when both numbers are positive, and each point only when both
        // coordinates are non-negative. For example, [320, 50, 10, 20, -1, -1] stores WIDTH,
        // HEIGHT, DOWN_X and DOWN_Y.
        if (width > 0 && height > 0) {
            try {
                params.put(TrackKey.WIDTH, String.valueOf(width));
                params.put(TrackKey.HEIGHT, String.valueOf(height));
            } catch (Exception ignored) {
            }
        }

        int downX = positions.get(2);
        int downY = positions.get(3);
        int upX = positions.get(4);
        int upY = positions.get(5);
        try {
            if (downX >= 0 && downY >= 0) {
                params.put(TrackKey.DOWN_X, String.valueOf(downX));
                params.put(TrackKey.DOWN_Y, String.valueOf(downY));
            }
            if (upX >= 0 && upY >= 0) {
                params.put(TrackKey.UP_X, String.valueOf(upX));
                params.put(TrackKey.UP_Y, String.valueOf(upY));
            }
        } catch (Exception ignored) {
        }

        return this;
    }

    public TrackingEvent setClickType(int clickType) {
        try {
            params.put(TrackKey._CLICKTYPE_, String.valueOf(clickType));
        } catch (Exception ignored) {
        }
        return this;
    }

    public TrackingEvent setClickArea(String area) {
        try {
            // A null or empty area is not stored, so a {{CLICK_AREA}} placeholder stays in the URL
            // unchanged.
            if (!TextUtils.isEmpty(area)) {
                params.put(TrackKey.CLICK_AREA, area);
            }
        } catch (Exception ignored) {
        }
        return this;
    }

}
