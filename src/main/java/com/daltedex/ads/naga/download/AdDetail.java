/*
 * A holder with only public, mutable fields and no logic. A field the parser never sets keeps
 * Java's default: null, 0 or false.
 */
package com.daltedex.ads.naga.download;

import org.json.JSONObject;

import java.util.List;

/** An ad's content as the ad server sends it; PayloadParser fills the fields by name. */
public class AdDetail {
    /**
     * These int codes are stored as the server sends them; nothing in this class maps them to
     * meanings.
     */
    public int type;
    public int creativeType;
    public int interactionType;
    public int actionType;
    public int landingType;
    public int videoLandingType;
    public boolean nativeEnabled;
    public String appId;
    public String packageName;
    public int versionCode;
    public String appName;
    public String appVersion;
    public String appDeveloper;
    public String appPrivacyUrl;
    public String appIconUrl;
    public String apkMd5;
    public String apkUrl;
    public String url;
    public String title;
    public String description;
    public String source;
    public String icon;
    public String imageUrl;
    /**
     * images holds several image URLs, next to the single imageUrl.
     */
    public List<String> images;
    public float rating;
    public String callToAction;
    public String failedText;
    public String landingTitle;
    public String html;
    public String content;
    public String clickUrl;
    public String webUrl;
    public String pageUrl;
    public String landingUrl;
    public String interactionUrl;
    public String actionUrl;
    public List<String> fallbackUrls;
    public ExtraInfo extraInfo;
    public VideoInfo video;
    /**
     * Tracker lists may be null. AdControllerHelper checks clickTrackers for null and for empty
     * before it sends anything.
     */
    public List<String> impTrackers;
    public List<String> extraImpTrackers;
    public List<String> clickTrackers;
    public List<String> creativeClickTrackers;
    public List<String> impressionUrls;
    public List<String> clickUrls;
    public List<String> installTrackers;
    /**
     * Three separate link slots share the DeepLink type.
     */
    public DeepLink deepLink;
    public DeepLink marketLink;
    public DeepLink marketDeepLink;
    public Notice notice;
    public String installInfo;
    public int installMode;
    public int autoOpen;
    public String rewardExtra;
    public int rewardNotifyLevel;
    /**
     * The unparsed payload, kept next to the parsed fields.
     */
    public String rawJson;
    public List<CacheEntry> cacheEntries;
    /**
     * Kept as a raw JSON object rather than parsed into fields.
     */
    public JSONObject clickAreaConfig;

    /**
     * ExtraInfo and Notice each wrap a single nested field of the payload.
     */
    public static class ExtraInfo {
        public String url;
    }

    public static class Notice {
        public DeepLink deepLink;
    }
}
