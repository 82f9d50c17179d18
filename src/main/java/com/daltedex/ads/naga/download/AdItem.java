package com.daltedex.ads.naga.download;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** One ad of a response: its type, size, detail and the raw creative JSON. */
public class AdItem {
    public int adType;
    public AdDetail detail;
    public JSONObject content;
    public JSONObject creative;
    public String response;
    public ConfigData configData;
    public Size size = new Size();
    public final Map<String, String> records = new HashMap<>();

    public void record(String key, String value) {
        records.put(key, value);
    }

    public static class Size {
        public int width;
        public int height;
    }
}
