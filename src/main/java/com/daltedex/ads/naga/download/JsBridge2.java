/*
 * Dispatches a page message on its type string, either to BridgeCallback or to the web view's
 * DownloadRequest. It returns a string result that JsBridgeBase hands back to the page. Data is
 * parsed as JSON only when it starts like an object, and any exception along the way turns into a
 * null result.
 */
package com.daltedex.ads.naga.download;

import org.json.JSONObject;

/**
 * The landing page's messages: "close", "open_deeplink" {url} (answered with the event
 * "open_deeplink_result" {succeed}), "get_app_info" (returns the advertised app's details).
 */
public class JsBridge2 {
    public final BrowserWebView webView;
    public final BridgeCallback callback;

    public JsBridge2(BrowserWebView webView, BridgeCallback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    public String handle(String data, String type) {
        try {
            // Non-object data, including null, becomes an empty object, so optString("url") then
            // yields an empty string instead of throwing.
            JSONObject json = data != null && data.startsWith("{") ? new JSONObject(data) : new JSONObject();
            switch (type) {
                case "close":
                    callback.close();
                    return null;
                case "open_deeplink":
                    boolean opened = callback.openDeepLink(json.optString("url"));
                    // The deep-link outcome is both sent through callback.reply as
                    // open_deeplink_result and returned as "true" or "false", so the page can read
                    // it either way.
                    callback.reply(new JSONObject().put("succeed", opened).toString(), "open_deeplink_result");
                    return String.valueOf(opened);
                case "get_app_info":
                    DownloadRequest option = webView.option;
                    JSONObject info = new JSONObject();
                    // With no option set, the answer is "{}". App fields are added only when
                    // appInfo exists, and org.json's put drops any key whose value is null.
                    if (option != null) {
                        info.put("package_name", option.packageName);
                        info.put("version_code", option.versionCode);
                        if (option.appInfo != null) {
                            info.put("app_name", option.appInfo.appName);
                            info.put("app_version", option.appInfo.appVersion);
                            info.put("app_developer", option.appInfo.appDeveloper);
                            info.put("privacy_url", option.appInfo.appPrivacyUrl);
                        }
                    }
                    return info.toString();
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
