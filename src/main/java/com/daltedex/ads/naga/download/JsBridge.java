/*
 * Exposes postMessage to page JavaScript in a WebView and dispatches on a type string: show a
 * toast, open a deep link, or set auto-close on the ad session. Arguments arrive as a JSON string
 * and are read through optValue with typed defaults, so malformed input falls back to those
 * defaults. Each branch does nothing without a controller and otherwise casts it to
 * RewardAdSession. Deep-link outcomes go back to the session as numeric result codes.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

public class JsBridge extends JsBridgeBase {

  public AdSessionHandler controller;

  public JsBridge(@NonNull Context context, WebView webView, DownloadRequest request, AdSessionHandler controller) {
    super(context, webView, request);
    this.controller = controller;
  }

  /**
   * Chooses the JSON getter from the runtime type of the default, so callers cast the result to
   * that type. Any parse error returns the default. For a Float default the value comes back as a
   * Double.
   */
  public final Object optValue(String data, String key, Object def) {
    try {
      JSONObject jsonObject = new JSONObject(data);
      if (def instanceof Boolean) {
        return jsonObject.optBoolean(key, (Boolean) def);
      }
      if (def instanceof String) {
        return jsonObject.optString(key, (String) def);
      }
      if (def instanceof Integer) {
        return jsonObject.optInt(key, (Integer) def);
      }
      if (def instanceof Float) {
        return jsonObject.optDouble(key, (Float) def);
      }
      // Other default types, including null, are returned unchanged without reading the key.
      return def;
    } catch (Throwable ignored) {
      return def;
    }
  }

  @Override
  @JavascriptInterface
  public String postMessage(String data, String type) {
    String message = "HtmlJavascriptInterface postMessage message = " + data + " target = " + type;
    // Unrecognised types match no case and just return null.
    switch (type) {
      case "toast":
        if (controller == null) {
          break;
        }
        final String content = (String) optValue(data, "content", "");
        ((RewardAdSession) controller).onUserAction();
        // Page script calls arrive off the main thread, where no toast can be shown.
        TaskExecutor.execute(new Runnable() {
          @Override
          public void run() {
            AdUtils2.showToast(context, content, Toast.LENGTH_SHORT);
          }
        });
        break;
      case "open_deeplink":
        if (controller == null) {
          break;
        }
        String link = (String) optValue(data, "url", "");
        String area = (String) optValue(data, "area", "");
        RewardAdSession session = (RewardAdSession) controller;
        // The record is created on the first deep-link request and reused for later ones.
        if (session.deepLinkRecord == null) {
          session.deepLinkRecord = DeepLinkRecord.create(session.ad, link);
        }
        // Result codes passed to the session are -1 for an empty link, -3 when no intent can be
        // parsed, -4 when no activity resolves, 1 when the intent is started, and 4 when an
        // installed app is opened.
        if (TextUtils.isEmpty(link)) {
          session.onDeepLinkResult(link, area, -1);
        } else {
          Intent intent = AdUtils2.parseIntent(link);
          if (intent != null) {
            // Adding BROWSABLE and clearing the component and selector limits the intent to
            // activities that accept browsable links, so the page cannot target a named component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
          }
          if (intent == null) {
            session.onDeepLinkResult(link, area, -3);
          } else if (intent.resolveActivity(session.context.getPackageManager()) == null) {
            session.onDeepLinkResult(link, area, -4);
          } else {
            Uri uri = Uri.parse(link);
            if ("market".equalsIgnoreCase(uri.getScheme())) {
              String packageName = uri.getQueryParameter("id");
              if (!TextUtils.isEmpty(packageName)) {
                // the app is already installed: open it directly instead of the market
                if (AdUtils2.isAppInstalled(packageName, session.context)) {
                  AdUtils2.launchApp(session.context, packageName);
                  session.onUserAction();
                  session.onDeepLinkResult(link, area, 4);
                  break;
                }
                // For an app not yet installed, the click is recorded and the package is handed to
                // the install tracker before the market link opens. The tracker's last flag is
                // true when installMode > 0.
                ClickEvent clickEvent = ClickEvent.create(session.ad, link, EventSource.Type.WEB);
                InstallTracker tracker = InstallTracker.instance;
                AdDetail detail = session.ad.data.detail;
                tracker.track(new InstallTracker.Entry(packageName, InstallSource.MARKET, false, clickEvent,
                    detail.installInfo, detail.installMode > 0));
              }
            }
            AdUtils2.startActivitySafely(session.context, intent);
            session.onUserAction();
            session.onDeepLinkResult(link, area, 1);
          }
        }
        break;
      case "set_auto_close":
        if (controller == null) {
          break;
        }
        // The default of true means a missing or unreadable flag turns auto-close on.
        boolean isAutoClose = (boolean) optValue(data, "auto_close", true);
        ((RewardAdSession) controller).autoClose = isAutoClose;
        break;
    }
    return null;
  }
}
