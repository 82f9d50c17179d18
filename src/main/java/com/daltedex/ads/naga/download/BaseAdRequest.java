/*
 * Holds the per-request settings and the main-thread handler shared by subclasses such as the
 * fetch task. buildRequestUrl turns them into one GET URL. It adds plain query parameters, and
 * when a config is present it adds an encrypted JSON blob of network, location, identity and
 * device fields. The mcc, mnc and imsi helpers feed that blob. deliverResult is the single error
 * path: it hops to the main thread before touching the listener.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 负责广告请求参数、请求执行、响应回调
 */
public abstract class BaseAdRequest {
    /**
     * Bound to the main looper, so posted result runnables run on the UI thread whichever thread
     * made the request.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public Context context;
    public AdRequest requestContext = AdRequest.newInstance();
    public AdRequestListener listener;

    public String appId;
    public String slotId;
    /**
     * Written by the fetch task and read by deliverResult, so it is shared state across threads.
     */
    public String response;
    public int adType;
    public String adSource;
    public String placementId;
    public String slotName;
    public String scene;
    public String extra;
    public int rewardAmount;
    public String rewardName;
    public String landingUrl;
    public String pageUrl;
    public String token;

    public BaseAdRequest(Context context) {
        this.context = context;
    }

    /**
     * Everything inside the outer try is best effort. If any step throws, the parameters added so
     * far stay. The rest of that block, including the cipher pair, is skipped, and a URL is still
     * returned with piid, extra and any reward fields.
     */
    public String buildRequestUrl() {
        String ciphertext = "";
        String cipherType = "";
        HashMap<String, String> params = new HashMap<>();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            AdRequest adRequest = this.requestContext;
            params.put("reqid", adRequest.requestId);
            params.put("aid", adRequest.getParam("aid"));
            params.put("pid", adRequest.getParam("pid"));
            params.put("oaid", adRequest.getParam("oaid"));
            params.put("sdkv", "0.12.0");
            params.put("bundle", context.getPackageName());
            params.put("appv", deviceInfo.getAppVersion(context));
            params.put("ch", adRequest.getParam("ch"));
            params.put("dt", String.valueOf(1));
            params.put("mfr", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("sw", String.valueOf(deviceInfo.getScreenWidth(context)));
            params.put("sh", String.valueOf(deviceInfo.getScreenHeight(context)));
            params.put("density", String.valueOf(deviceInfo.getScreenDensity(context)));
            params.put("os", String.valueOf(1));
            params.put("osv", Build.VERSION.RELEASE);
            params.put("osvc", String.valueOf(Build.VERSION.SDK_INT));
            // The user agent is looked up once and kept in a static field for later requests. If
            // the lookup fails, null is stored, and because isEmpty(null) is true it is tried
            // again next time.
            if (TextUtils.isEmpty(DeviceInfo.cachedVersion)) {
                String ua = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Before API 17 the default agent can only be read from a real WebView's
                        // settings, hence the throwaway WebView.
                        ua = WebSettings.getDefaultUserAgent(context);
                    } else {
                        WebView webView = new WebView(context);
                        ua = webView.getSettings().getUserAgentString();
                    }
                } catch (Throwable ignored) {
                }
                DeviceInfo.cachedVersion = ua;
            }
            params.put("ua", DeviceInfo.cachedVersion);
            params.put("lang", deviceInfo.getLocale());
            // Landscape is sent as 0 and every other orientation, including undefined, as 1.
            params.put("so", String.valueOf(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1));
            params.put("prt", String.valueOf(System.currentTimeMillis()));

            ConfigData config = ConfigManager.getInstance().getConfig();
            if (config != null) {
                // These fields are only collected when a config exists, since the config supplies
                // the cipher used to encrypt them.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("nt", String.valueOf(deviceInfo.getNetworkType(context)));
                jsonObject.put("ip", AdUtils2.getIpAddress(context));
                jsonObject.put("mcc", getMcc(context));
                jsonObject.put("mnc", getMnc(context));

                // reuse the cached location while it is fresh, otherwise take the newer of gps and network
                LocationHelper locationHelper = LocationHelper.getInstance();
                Location location;
                if (locationHelper.cachedLocation != null
                        && SystemClock.elapsedRealtime() - locationHelper.cacheTime <= locationHelper.cacheDuration) {
                    location = locationHelper.cachedLocation;
                } else {
                    Location gpsLocation = LocationHelper.getLastKnownLocation(context, "gps");
                    Location networkLocation = LocationHelper.getLastKnownLocation(context, "network");
                    // The gps fix is replaced when it is missing, or when a network fix exists
                    // that is at least as recent. For example, gps time 1000 and network time 2000
                    // give the network fix. With no network fix, gps is kept even if null.
                    if (gpsLocation == null || networkLocation != null && gpsLocation.getTime() <= networkLocation.getTime()) {
                        gpsLocation = networkLocation;
                    }
                    // The cache is refreshed even with a null result, so a missing location is not
                    // looked up again until cacheDuration passes.
                    locationHelper.cachedLocation = gpsLocation;
                    locationHelper.cacheTime = SystemClock.elapsedRealtime();
                    location = gpsLocation;
                }
                // A missing location is sent as empty strings, not omitted.
                jsonObject.put("lat", location != null ? String.valueOf(location.getLatitude()) : "");
                jsonObject.put("lon", location != null ? String.valueOf(location.getLongitude()) : "");

                jsonObject.put("uid", adRequest.getParam("uid"));
                jsonObject.put("tel", adRequest.getParam("tel"));
                jsonObject.put("imsi", getImsi(context));
                jsonObject.put("imei", AdUtils2.getDeviceId(context));
                String ssaid = null;
                try {
                    ssaid = Settings.Secure.getString(context.getContentResolver(), "android_id");
                } catch (Throwable ignored) {
                }
                jsonObject.put("ssaid", ssaid);
                jsonObject.put("mac", AdUtils2.getMacAddress(context));
                jsonObject.put("mdid", adRequest.getParam("mdid"));
                jsonObject.put("token", adRequest.getParam("token"));
                jsonObject.put("fingerprint", Build.FINGERPRINT);
                jsonObject.put("brand", Build.BRAND);
                jsonObject.put("device", Build.DEVICE);
                jsonObject.put("product", Build.PRODUCT);
                // Sent as the text "true" or "false"; a missing setting defaults to 0 and gives
                // "false".
                jsonObject.put("adb_enable", String.valueOf(Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0) > 0));
                jsonObject.put("ssid", deviceInfo.getWifiSsid(context));
                Map<String, String> map = deviceInfo.getBatteryInfo(context);
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Only battery entries with a non-empty key and value are copied into the
                        // blob.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            jsonObject.put(key, value);
                        }
                    }
                }
                String cipher = config.getString("cipher");
                // The cipher setting is read as "type,key" with an optional single space after the
                // comma. Part 0 goes out as the cipher parameter and part 1 is the key passed to
                // the encryption. A value without a comma throws here, and the outer catch drops
                // both cipher parameters.
                String[] cipherParts = cipher.split(",\\s?");
                ciphertext = AdUtils2.rsaAesEncrypt(String.valueOf(cipherParts[1]), jsonObject.toString());
                cipherType = cipherParts[0];
                params.put("cipher", cipherType);
                params.put("ciphertext", ciphertext);
            }
        } catch (Throwable ignored) {
        }
        params.put("piid", placementId);
        params.put("extra", extra);
        // The reward pair is sent only together, and only when the amount is positive and the name
        // is non-empty.
        if (rewardAmount > 0 && !TextUtils.isEmpty(rewardName)) {
            params.put("reward_amount", String.valueOf(rewardAmount));
            params.put("reward_name", String.valueOf(rewardName));
        }

        return WebUtils.appendQueryParams("https://ads.sample-host.example/adx/request", params);
    }

    /**
     * Prefers the configuration's MCC, zero-padded to three digits, so 46 becomes "046". When that
     * is 0, it falls back to the first three characters of the network operator string, only if
     * that string is longer than three. Otherwise, or on any exception, it returns null.
     */
    private static String getMcc(Context context) {
        final Configuration config = context.getResources().getConfiguration();
        int mcc = config.mcc;
        String mcc_str = null;
        if (mcc != 0) {
            mcc_str = String.format(Locale.US, "%03d", mcc);
        } else {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    String operator = manager.getNetworkOperator();
                    if (operator != null && operator.length() > 3) {
                        mcc_str = operator.substring(0, 3);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return mcc_str;
    }

    private static String getMnc(Context context) {
        final Configuration config = context.getResources().getConfiguration();
        int mnc = config.mnc;
        String mnc_str = null;
        if (mnc != 0) {
            // MNC_ZERO is the configuration's marker for a real MNC of 00. It is mapped to 0 and
            // padded to "00", while for example 1 becomes "01".
            mnc_str = String.format(Locale.US, "%02d", (mnc == Configuration.MNC_ZERO) ? 0 : mnc);
        } else {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    String operator = manager.getNetworkOperator();
                    if (operator != null && operator.length() > 3) {
                        // The fallback takes everything after the three MCC digits, so an operator
                        // string "46001" gives "01".
                        mnc_str = operator.substring(3);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return mnc_str;
    }

    private static String getImsi(Context context) {
        String imsi = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The subscriber id is only read when READ_PHONE_STATE is granted. Otherwise, or on
            // any exception, null is returned.
            if (manager != null && AdUtils2.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                imsi = manager.getSubscriberId();
            }
        } catch (Throwable ignored) {
        }
        return imsi;
    }

    /**
     * The whole body runs on the main thread. It does nothing when no listener is set, and it
     * requires the listener to be an AdRequestListenerImpl because of the cast. A fresh AdItem
     * holding only the raw response replaces requestContext.adItem. The callback and the EventBus
     * report then both receive the same error code.
     */
    public void deliverResult(final ErrorCode errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    AdItem adItem = new AdItem();
                    adItem.response = response;
                    requestContext.adItem = adItem;

                    AdRequestListenerImpl.Callback callback = ((AdRequestListenerImpl) listener).callback;
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                    EventBus.getInstance().reportEvent(100, errorCode, requestContext);
                }
            }
        });
    }
}
