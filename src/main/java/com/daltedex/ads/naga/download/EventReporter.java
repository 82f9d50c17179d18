package com.daltedex.ads.naga.download;

import java.util.HashMap;

/**
 * Reports ad events (0 deep link, 1 click, 2 download start, 3 download result, 4 install start,
 * 6 install detected) as one stats beacon type, the event number in the JSON.
 */
public class EventReporter {
    public static final int EVENT_STAT_TYPE = 110;

    public enum Type2 {
        AD, CTA, NOTICE
    }

    public enum Source {
        WEB
    }

    public static class Holder {
        public static final EventReporter INSTANCE = new EventReporter();
    }

    public void reportEvent(int type, HashMap<String, String> params, AdRecord record) {
        params.put("event_type", String.valueOf(type));
        if (record != null) {
            params.put("source", record.source.name().toLowerCase());
        }
        AdUtils2.sendReport(AdUtils2.getAdStatUrl(EVENT_STAT_TYPE), JsonUtils.mapToJson(params).toString());
    }

    public void reportClick(String clickTo, AdRecord record) {
        HashMap<String, String> params = AdUtils2.buildStatParams(record.link);
        params.put("ads_click_to", clickTo);
        reportEvent(1, params, record);
    }
}
