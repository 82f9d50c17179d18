/*
 * Builds the ad's stat parameters from the link and adds the link code, URL, bundle and handler as
 * strings. It then posts them as JSON to the type-103 stats URL. The single shared instance holds
 * no state, and nothing is returned to the caller.
 */
package com.daltedex.ads.naga.download;

import java.util.HashMap;

/** Reports how a deep link or market link resolved (stats type 103). */
public class LinkStatKit {
    public static final LinkStatKit INSTANCE = new LinkStatKit();

    public static LinkStatKit getInstance() {
        return INSTANCE;
    }

    public void report(AdLinkHandler link, int code, String url, String bundle, String handler) {
        HashMap<String, String> params = AdUtils2.buildStatParams(link);
        params.put("link_code", String.valueOf(code));
        params.put("link_url", url);
        params.put("link_bundle", bundle);
        params.put("link_handler", handler);
        AdUtils2.sendReport(AdUtils2.getAdStatUrl(103), JsonUtils.mapToJson(params).toString());
    }
}
