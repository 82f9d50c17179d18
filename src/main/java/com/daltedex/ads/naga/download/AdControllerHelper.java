package com.daltedex.ads.naga.download;

import java.util.List;

/** Reports an animated ad's dismissal and its close click (with the touch positions). */
public class AdControllerHelper {
    public static void onDismissed(AdController controller) {
        controller.adItem.record("dismissed", String.valueOf(System.currentTimeMillis()));
    }

    public static void onClosed(AdController controller, List<Integer> positions) {
        List<String> trackers = controller.adItem.detail.clickTrackers;
        if (trackers != null && !trackers.isEmpty()) {
            new TrackingEvent(trackers).setPositions(positions).setClickArea("close").setClickTime().send();
        }
    }
}
