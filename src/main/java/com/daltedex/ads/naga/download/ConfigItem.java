package com.daltedex.ads.naga.download;

import org.json.JSONException;
import org.json.JSONObject;

/** One entry of the plugin config: a named plugin, its version and where to get it. */
public class ConfigItem {
    public String name;
    public int version;
    public String url;
    public String md5;

    public static ConfigItem parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ConfigItem item = new ConfigItem();
        item.name = object.getString("name");
        item.version = object.optInt("version");
        item.url = object.optString("url");
        item.md5 = object.optString("md5");
        return item;
    }
}
