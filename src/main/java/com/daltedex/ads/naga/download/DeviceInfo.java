/*
 * Gathers device and environment readings: app version, battery details, screen density and size,
 * a numeric network class, the Wi-Fi name and the locale tag. Each reading is taken fresh from the
 * given Context or a system service on every call. The version, battery, network, Wi-Fi and locale
 * methods catch every Throwable and return a fallback instead: an empty string, a null or partly
 * filled map, -1, or null. The screen getters do not catch. A single shared instance is created
 * lazily through getInstance().
 */
package com.daltedex.ads.naga.download;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {
    public static String cachedVersion;

    /**
     * 获取应用版本信息
     */
    public String getAppVersion(Context context) {
        // Stays empty if the package lookup throws; versionName itself can be null, and then null
        // is returned.
        String appVer = "";
        String pkgName = context.getPackageName();
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(pkgName, 0);
            appVer = packageInfo.versionName;
        } catch (Throwable e) {
            // Don't throw any exception
        }

        return appVer;
    }

    public Map<String, String> getBatteryInfo(Context context) {
        Map<String, String> infoMap = null;
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and only
            // returns the sticky broadcast with the latest battery state, so no unregister is
            // needed.
            Intent stickyIntent = context.registerReceiver(null, filter);

            if (stickyIntent != null) {
                infoMap = new HashMap<>();
            } else {
                // Without a sticky intent the result is null rather than an empty map, so callers
                // must check for null.
                return infoMap;
            }

            // Each key is written in turn with "unknown" (or "UNKNOWN" for health) for a missing
            // or unlisted value; if something throws midway, the partly filled map is still
            // returned.
            String status = "unknown";
            switch (stickyIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    status = "charging";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    status = "discharging";
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    status = "not_charging";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    status = "full";
                    break;
                default:
            }
            infoMap.put("status", status);

            String pluggedType = "unknown";
            switch (stickyIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    pluggedType = "ac";
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    pluggedType = "usb";
                    break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    pluggedType = "wireless";
                    break;
                default:
            }
            infoMap.put("plugged", pluggedType);

            int level = stickyIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = stickyIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            String capacity = "unknown";
            // The guard keeps the division valid. For example, level 45 with scale 50 gives
            // 45*100/50 = 90, and integer division truncates, so level 1 with scale 3 gives 33.
            if (level >= 0 && scale > 0) {
                capacity = String.valueOf(level * 100 / scale);
            }
            infoMap.put("capacity", capacity);

            String healthState = "UNKNOWN";
            switch (stickyIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    healthState = "GOOD";
                    break;
                case BatteryManager.BATTERY_HEALTH_COLD:
                    healthState = "COLD";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    healthState = "DEAD";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    healthState = "OVERHEAT";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    healthState = "OVER_VOLTAGE";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    healthState = "UNSPECIFIED_FAILURE";
                    break;
                default:
            }
            infoMap.put("healthy", healthState);

            int voltage = stickyIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            // -1 is the default passed to getIntExtra, so it marks a missing extra. Values keep
            // the broadcast's own units: millivolts for voltage and tenths of a degree Celsius for
            // temperature.
            infoMap.put("voltage", voltage == -1 ? "unknown" : String.valueOf(voltage));

            int temperature = stickyIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            infoMap.put("temperature", temperature == -1 ? "unknown" : String.valueOf(temperature));
        } catch (Throwable e) {
            // Don't throw any exception
        }

        return infoMap;
    }

    /**
     * 获取手机屏幕密度
     *
     * @return 密度
     */
    public float getScreenDensity(Context context) {
        // Density is the dp-to-pixel scale factor, for example 2.0 on a 320 dpi screen.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * 获取网络类型
     */
    public int getNetworkType(Context context) {
        // Returns -1 for no connected network or an error, 0 for an unrecognised type, and 1 for
        // Wi-Fi or Ethernet. Mobile subtypes map to 2 (GPRS, EDGE, CDMA group), 3 (UMTS, HSPA,
        // EVDO group), 4 (LTE, IWLAN, and also WiMAX) and 5 (NR).
        int networkType = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // Only a network that is both available and connected is classified; otherwise the
                // result stays -1.
                if (info != null && info.isAvailable() && info.isConnected()) {
                    int type = info.getType();
                    switch (type) {
                        case ConnectivityManager.TYPE_WIFI:
                            networkType = 1;
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                            // For every mobile connection type the radio subtype decides the code,
                            // and an unlisted subtype gives 0.
                            int subType = info.getSubtype();
                            switch (subType) {
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B: // API 9
                                case TelephonyManager.NETWORK_TYPE_EHRPD: // API 11
                                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                    networkType = 3;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                case TelephonyManager.NETWORK_TYPE_IWLAN:
                                    networkType = 4;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_GSM:
                                    networkType = 2;
                                    break;
                                // NETWORK_TYPE_NR is a compile-time constant and is inlined, so
                                // this case also runs on older devices, where it simply never
                                // matches.
                                case TelephonyManager.NETWORK_TYPE_NR: // API 29
                                    networkType = 5;
                                    break;
                                default:
                                    networkType = 0;
                            }
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            networkType = 1;
                            break;
                        case ConnectivityManager.TYPE_WIMAX:
                            networkType = 4;
                            break;
                        default:
                            networkType = 0;
                    }
                }
            }
        } catch (Throwable e) {
            // Don't throw any exception
        }

        return networkType;
    }

    /**
     * 获取设备屏幕的高度像素值
     *
     * @return 像素
     */
    public int getScreenHeight(Context context) {
        // Height comes from the current display metrics, which follow orientation and may leave
        // out system bars such as the navigation bar.
        int screenHeightPixels = 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenHeightPixels = metrics.heightPixels;

        return screenHeightPixels;
    }

    /**
     * 获取设备屏幕的宽度像素值
     *
     * @return 像素
     */
    public int getScreenWidth(Context context) {
        int screenWidthPixels = 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidthPixels = metrics.widthPixels;

        return screenWidthPixels;
    }

    /**
     * 获取Wifi 名称
     */
    public String getWifiSsid(Context context) {
        String name = "";
        try {
            // WifiManager is taken from the application context, because taking it from an
            // Activity context can leak that Activity on some Android versions.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();
            }

            if (wifiInfo != null) {
                // Below KitKat the SSID is taken as returned with no quote stripping. From API 28
                // it is read only with a location permission, and otherwise name stays empty and
                // the fallback below runs. In between, the surrounding quotes are removed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    name = wifiInfo.getSSID();
                } else if (Build.VERSION.SDK_INT >= 28) {
                    if (AdUtils2.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            || AdUtils2.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        name = wifiInfo.getSSID().replace("\"", "");
                    }
                } else {
                    name = wifiInfo.getSSID().replace("\"", "");
                }
            }

            // The fallback runs when no usable name was found, including the placeholder
            // containing "unknown" that the platform returns without location access. It uses the
            // active network's extra info, which for a Wi-Fi connection typically carries the
            // quoted network name.
            if (TextUtils.isEmpty(name) || name.contains("unknown")) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo.isConnected()) {
                        if (networkInfo.getExtraInfo() != null) {
                            name = networkInfo.getExtraInfo().replace("\"", "");
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Don't throw any exception
        }

        return name;
    }

    /**
     * 获取系统语言
     * return ISO 639-1 语言代码 + "-" + ISO 3166-1 Alpha-2 国家代码
     */
    public String getLocale() {
        try {
            // Builds a tag such as "en-US"; a locale without a country gives a trailing dash, for
            // example "en-".
            return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        } catch (Throwable e) {
            // Don't throw any exception
        }
        return null;
    }


    public static volatile DeviceInfo instance = null;

    /**
     * Double-checked lazy creation; the volatile field ensures other threads see a fully built
     * object.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }

        return instance;
    }
}
