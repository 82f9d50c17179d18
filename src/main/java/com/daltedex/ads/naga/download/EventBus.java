/*
 * Sends ad-request error reports and dismissal reports to the stats endpoint for the given type.
 * Both methods start from the common request parameters, add their own fields, and post the result
 * as JSON.
 */
package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.NagaAds;

import java.util.Map;

/** Reports an ad request's errors (stats type 100 load, 102 preload) and dismissals (101). */
public class EventBus {
    public static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void reportEvent(int type, ErrorCode errorCode, AdRequest request) {
        // buildParams must return a mutable map, because entries are added to it below.
        Map<String, String> params = AdUtils2.buildParams(NagaAds.getContext(), request);
        params.put("error_code", String.valueOf(errorCode.code));
        params.put("error_msg", errorCode.message);
        // The type picks the stat URL; per the class comment, 100 is for load errors and 102 for
        // preload errors.
        AdUtils2.sendReport(AdUtils2.getAdStatUrl(type), JsonUtils.mapToJson(params).toString());
    }

    public void notifyDismiss(AdRequest request, boolean within24h) {
        Map<String, String> params = AdUtils2.buildParams(NagaAds.getContext(), request);
        // Sent as the string "true" or "false".
        params.put("within_24h", String.valueOf(within24h));
        AdUtils2.sendReport(AdUtils2.getAdStatUrl(101), JsonUtils.mapToJson(params).toString());
    }
}
