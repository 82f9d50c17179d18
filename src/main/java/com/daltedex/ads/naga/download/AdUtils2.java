/*
 * Static helpers behind an Android ad SDK's click, download, install, caching and reporting flows.
 * A click enters handleAdClick or startCtaDownload, where tryDeepLink tries a deep link and then a
 * market link. If neither gives an intent, a download-type ad starts a download task and any other
 * ad opens the intent from resolveBrowserIntent. Report parameters are built as string maps and
 * posted through sendReport or handed to EventReporter. Assets stream through the shared HTTP
 * client into cache handles; diskCache stays null until initSplashCache runs, while getCache and
 * getRemoteCache create their caches on first use.
 */
package com.daltedex.ads.naga.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.NagaOptions;
import com.daltedex.ads.naga.R;
import com.daltedex.ads.naga.browser.BrowserActivity;
import com.daltedex.ads.naga.browser.VideoBrowserActivity;
import com.daltedex.ads.naga.installer.ApkInstallDetectActivity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without instances; its only state is the static
 * cache fields, which callers on any thread share.
 */
public class AdUtils2 {

    /**
     * Each handle from createMemoryCacheHandle captures whatever this field holds at that moment,
     * so it has to be set before such handles are made; volatile makes a write on one thread
     * visible to readers on others.
     */
    public static volatile CacheHandle memoryCache;
    /**
     * Set by initSplashCache, which only assigns while the field is still null; createFileCache
     * passes the current value into each handle, so a handle made before initialization holds
     * null.
     */
    public static volatile CacheHandle diskCache;

    /**
     * Returns true for a non-null value. For null it formats the pattern with args, keeps the raw
     * pattern if formatting throws, then throws NullPointerException with that text when
     * throwOnNull is set, or returns false otherwise. The checkNotNull helpers pass "" as the only
     * argument, which a pattern without placeholders simply ignores.
     */
    public static boolean checkArgument(Object value, boolean throwOnNull, String format, Object... args) {
        if (value != null) {
            return true;
        }
        // String.valueOf turns a null pattern into the text "null", so the formatting step below
        // never receives null.
        String error = String.valueOf(format);
        try {
            error = String.format(error, args);
        } catch (IllegalFormatException e) {
            String message = "Naga preconditions had a format exception: "
                    + e.getMessage();
        }
        if (throwOnNull) {
            throw new NullPointerException(error);
        }
        return false;
    }

    public static void checkNotNull(Object value) {
        checkArgument(value, true, "Object can not be null.", "");
    }

    public static void checkNotNullWithMessage(Object value, String message) {
        checkArgument(value, true, message, "");
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Packs the calendar date, in the default time zone, into one decimal integer as year*10000 +
     * month*100 + day, so keys compare in date order as plain ints. The +1 is needed because
     * Calendar.MONTH counts from zero, and the time zone decides which day a timestamp near
     * midnight falls on.
     */
    public static int toDateKey(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        int year = calendar.get(Calendar.YEAR);
        int month = 1 + calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return year * 10000 + month * 100 + day;
    }

    public static CacheStore createCacheStore() {
        return new MemoryCacheStore();
    }

    /**
     * The handle captures memoryCache as it is at this call, paired with a MemoryKeyGenerator
     * built from key; if the field is still null the handle holds null.
     */
    public static CacheHandle createMemoryCacheHandle(String key) {
        return new KeyedCacheHandle(memoryCache, new MemoryKeyGenerator(key));
    }

    /**
     * Sends a POST with requestBody as UTF-8 JSON when it is non-null, otherwise a GET, and
     * returns the whole response body as text. The status code is not checked, so an error page
     * body comes back like a success; network failures surface as IOException. Reading the body
     * with string() also closes it.
     */
    public static String httpRequest(String url, String requestBody) throws IOException {
        URL realUrl = new URL(url);

        Request.Builder builder = new Request.Builder().url(realUrl);
        if (requestBody != null) {
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody));
        } else {
            builder.get();
        }

        Request request = builder.build();
        Response response = HttpClientHolder.client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * GET-only form of httpRequest whose failures, including a malformed URL, are rethrown
     * unchecked through sneakyThrow, so callers need no throws clause yet still receive the
     * original exception object.
     */
    public static String httpGet(String url) {
        try {
            URL realUrl = new URL(url);
            Request.Builder builder = new Request.Builder().url(realUrl);
            builder.get();
            Request request = builder.build();
            return HttpClientHolder.client.newCall(request).execute().body().string();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Picks the source by API level: before M the Wi-Fi connection info, from M up to N the wlan0
     * address file in sysfs, and from N on the wlan0 interface's hardware address. Any failure
     * leaves the value null, and the fixed placeholder below is returned instead.
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            WifiManager wifiManager;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) macAddress = wifiInfo.getMacAddress();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
                    macAddress = bufferedReader.readLine();
                } catch (Exception ignored) {
                } finally {
                    closeSafely(bufferedReader);
                }
            } else {
                macAddress = getWlanMacAddress();
            }
        } catch (Throwable ignored) {
        }

        // Locale.ENGLISH keeps hex letters from being changed by locale-specific case rules, such
        // as the Turkish dotted and dotless i.
        if (macAddress != null) return macAddress.toUpperCase(Locale.ENGLISH);
        else return "02:00:00:00:00:00";
    }

    /**
     * buildParams gets no AdRequest here, so app id, channel and oaid come from the global
     * options; the message goes out once as a stat report of type 108, with retry switched off by
     * sendReport.
     */
    public static void reportDebug(@NonNull String msg) {
        Map<String, String> params = buildParams(NagaAds.getContext(), null);
        int type = 0;
        params.put("debug_type", String.valueOf(type));
        params.put("msg", msg);

        String paramsString = JsonUtils.mapToJson(params).toString();
        sendReport(getAdStatUrl(108), paramsString);
    }

    /**
     * Hashes the key's UTF-8 bytes and returns 40 lowercase hex characters through bytesToHex; any
     * failure, including a null key, returns the empty string instead of throwing.
     */
    public static String sha1Hex(String key) {
        byte[] message;
        String hash = "";
        try {
            message = key.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(message);
            hash = bytesToHex(md.digest());
        } catch (Throwable ignored) {
        }
        return hash;
    }

    /**
     * Returns the 32-byte digest of the key's UTF-8 bytes, or null on failure; decryptFile uses
     * these bytes directly as a 256-bit AES key.
     */
    public static byte[] sha256Bytes(String key) {
        byte[] hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(key.getBytes("UTF-8"));
            hash = md.digest();
        } catch (Exception ignored) {
        }
        return hash;
    }

    /**
     * Creates the splash disk cache only while diskCache is null; an IOException from DiskCache
     * leaves the field null, so a later call tries again.
     */
    public static void initSplashCache(Context context) {
        if (diskCache == null) {
            try {
                File directory = new File(context.getCacheDir(), "splash-cache");
                // Min cache size: 30M
                // Max cache size: 100M
                long available = AdUtils2.getAvailableSpace(directory.getParent());

                // A tenth of the free space on the cache directory's parent, clamped between 30
                // MiB and 100 MiB. Example: 2 GiB free gives about 205 MiB, cut to 100 MiB; 200
                // MiB free gives 20 MiB, raised to 30 MiB. getAvailableSpace's failure value -1
                // gives 0, which is also raised to 30 MiB.
                long cacheSize = Math.max(Math.min(available / 10, 104857600L), 31457280L);
                diskCache = new DiskCache(directory, cacheSize);
                String message = "Instantiate a disk cache: splash-cache(" + cacheSize / 1024 / 1024 + "MB)";
            } catch (IOException ignored) {
            }
        }
    }

    public static CacheStore createContextCacheStore(Context context) {
        return new ContextCacheStore(context);
    }

    /**
     * Without a config the agent is 0, which getDownloadManager maps to DownloadManagerTask.
     */
    public static int getDownloaderAgent(@Nullable ConfigData controls) {
        int agent = 0;
        if (controls != null) agent = controls.getInt("downloader_agent");
        return agent;
    }

    /**
     * Checks run from outer to inner, so each object is known non-null before the next check reads
     * a field of it; the first missing piece throws NullPointerException with the generic message.
     */
    public static void checkAdRequest(Context context, AdRequest adRequest) {
        checkNotNull(context);
        checkNotNull(adRequest);
        checkNotNull(adRequest.adItem);
        checkNotNull(adRequest.adItem.detail);
        checkNotNull(adRequest.adItem.creative);
    }

    /**
     * Reads the system resources rather than an app context, then truncates px divided by density.
     * Example: 1080 px at density 2.75 is 392.7, returned as 392.
     */
    public static int getScreenWidthDp() {
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    public static void startDownloadAsync(boolean hasEnoughSpace, @NonNull InstallType installType, @Nullable CancelReason cancelReason, @NonNull AdRecord adRecord
            , List<String> downloadStartedTks, @NonNull InstallSource installSource, boolean useExisted, @NonNull String downloadLink, String finalUrl) {
        // Returns at once; the download runs on DownloadExecutors.IO_EXECUTOR.
        DownloadExecutors.IO_EXECUTOR.execute(new DownloadRunnable(downloadLink, finalUrl, cancelReason,
                hasEnoughSpace, installType, adRecord, installSource, useExisted, downloadStartedTks));
    }

    /**
     * Encrypts plainText for the holder of the RSA private key matching pubKey, which is Base64 of
     * X.509 key bytes. A fresh random 32-byte secret is RSA-encrypted with PKCS#1 padding, and
     * that same secret drives AES encryption of the UTF-8 text. Any failure, including a malformed
     * key, is rethrown unchecked.
     */
    public static String rsaAesEncrypt(String pubKey, String plainText) {
        try {
            byte[] content = plainText.getBytes("UTF-8");
            byte[] key = Base64.decode(pubKey, Base64.DEFAULT);

            byte[] raw = new byte[32];
            new SecureRandom().nextBytes(raw);

            KeyFactory kf = KeyFactory.getInstance("RSA");

            X509EncodedKeySpec pubKS = new X509EncodedKeySpec(key);
            PublicKey pub = kf.generatePublic(pubKS);

            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, pub);

            byte[] encRaw = rsaCipher.doFinal(raw);

            // The one secret supplies both AES values: bytes 0-15 become the AES-128 key and bytes
            // 16-31 the CBC IV, so the receiver recovers both from the single RSA block.
            byte[] sKeyBytes = Arrays.copyOfRange(raw, 0, 16);
            byte[] sIvBytes = Arrays.copyOfRange(raw, 16, 32);

            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec sKeySpec = new SecretKeySpec(sKeyBytes, "AES");
            IvParameterSpec sIvSpec = new IvParameterSpec(sIvBytes);
            aesCipher.init(Cipher.ENCRYPT_MODE, sKeySpec, sIvSpec);

            byte[] encContent = aesCipher.doFinal(content);

            // The RSA block comes first and the AES ciphertext follows with no length prefix. The
            // receiver splits at the RSA modulus size, for example 256 bytes with a 2048-bit key.
            // The result is Base64 without line breaks.
            byte[] allBytes = new byte[encRaw.length + encContent.length];
            System.arraycopy(encRaw, 0, allBytes, 0, encRaw.length);
            System.arraycopy(encContent, 0, allBytes, encRaw.length, encContent.length);

            return Base64.encodeToString(allBytes, Base64.NO_WRAP);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the app and device fields shared by the stat reports. aid, ch and oaid are added
     * only when global options exist, and any exception stops the filling early, returning
     * whatever was put so far. "prt" is the build time in epoch milliseconds.
     */
    public static Map<String, String> buildCommonParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();

            NagaOptions nagaOptions = NagaAds.getOptions();
            if (nagaOptions != null) {
                params.put("aid", nagaOptions.getAppId());
                params.put("ch", nagaOptions.getAppChannel());
                params.put("oaid", nagaOptions.getOaid());
            }
            // Throwing here skips every device field and lands in the catch below, so without
            // DeviceInfo the map holds only the option fields, if any.
            if (deviceInfo == null) {
                throw new NullPointerException();
            }

            params.put("sdkv", "0.12.0");
            params.put("bundle", context.getPackageName());
            params.put("appv", deviceInfo.getAppVersion(context));
            params.put("dt", String.valueOf(1));
            params.put("mfr", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("sw", String.valueOf(deviceInfo.getScreenWidth(context)));
            params.put("sh", String.valueOf(deviceInfo.getScreenHeight(context)));
            params.put("density", String.valueOf(deviceInfo.getScreenDensity(context)));
            params.put("os", String.valueOf(1));
            params.put("osv", Build.VERSION.RELEASE);
            params.put("prt", String.valueOf(System.currentTimeMillis()));
        } catch (Throwable ignored) {
        }
        return params;
    }

    /**
     * Agent 0 picks DownloadManagerTask and any other value picks AppDownloadManager; a null
     * context falls back to the SDK-wide context from NagaAds.
     */
    @NonNull
    public static DownloadManager2 getDownloadManager(int downloadAgent, @Nullable Context context) {
        if (context == null) context = NagaAds.getContext();
        if (downloadAgent == 0) return DownloadManagerTask.getInstance(context);
        else return AppDownloadManager.getInstance(context);
    }

    /**
     * Accepts an existing directory as is; throws IOException when the path exists as a
     * non-directory or mkdirs fails, so a normal return means the directory exists.
     */
    public static void ensureDir(File dir) throws IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) throw new IOException("File " + dir + " is not directory!");
        } else {
            boolean created = dir.mkdirs();
            if (!created) {
                throw new IOException(
                        String.format("Directory %s can't be created", dir.getAbsolutePath()));
            }
        }
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Drops the report silently when url is not a network URL; otherwise it wraps url and content
     * in a ReportTask with retry off and schedules it at the task's delay level.
     */
    public static void sendReport(String url, String content) {
        if (!WebUtils.isNetworkUrl(url)) return;

        final ReportTask report = new ReportTask();
        report.retry = false;
        report.url = url;
        report.content = content;

        scheduleReport(report);
    }

    /**
     * Maps a delay level to a wait: 0 runs at once, 1 after 5 s, 2 after 10 s, 3 after 20 s. A
     * level outside 0-3 returns without posting anything.
     */
    public static void scheduleReport(ReportTask report) {
        int delayLevel = report.delayLevel;
        int delay;
        if (delayLevel == 0) {
            delay = 0;
        } else if (delayLevel == 1) {
            delay = 5000;
        } else if (delayLevel == 2) {
            delay = 10000;
        } else if (delayLevel == 3) {
            delay = 20000;
        } else {
            return;
        }
        TaskScheduler.postDelayed(new ReportRunnable(report), delay);
    }

    /**
     * Types below 100 are rejected with IllegalArgumentException. The type is appended as a query
     * parameter to the fixed stat endpoint; this class uses 108 for debug reports and 109 for app
     * prompts.
     */
    public static String getAdStatUrl(int type) {
        if (type < 100) {
            throw new IllegalArgumentException("type < 100");
        }
        return "https://stats.example/adx/sspstat?type=" + type;
    }

    public static void reportAdStat(AdLinkHandler link, int code, String url, String bundle) {
        LinkStatKit.getInstance().report(link, code, url, bundle, null);
    }

    /**
     * Returns an empty list when json has no array under key. If reading an element throws
     * JSONException, the loop stops and the elements read before it are still returned.
     */
    public static List<String> optStringList(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = json.optJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Streams a successful response into the splash disk cache through createFileCache and returns
     * the cached file. It returns null for a non-2xx status or when the cache rejects the stream.
     * A successful body is closed through its stream in the finally block, a failed one by
     * response.close(). Other failures are rethrown unchecked.
     */
    public static File downloadFileToCache(String url, String key) {
        try {
            CacheHandle cacheHandle = createFileCache(key);
            Request request = new Request.Builder().url(url).get().build();
            InputStream inputStream = null;
            try {
                Response response = HttpClientHolder.client.newCall(request).execute();
                if (response.isSuccessful()) {
                    inputStream = response.body().byteStream();
                    if (cacheHandle.put(url, inputStream)) {
                        return new File(cacheHandle.getFilePath(url));
                    }
                } else {
                    response.close();
                }
            } finally {
                closeSafely(inputStream);
            }
            return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static CacheHandle createFileCache(String key) {
        return new KeyedCacheHandle(diskCache, new FileKeyGenerator(key));
    }

    /**
     * getLaunchIntentForPackage yields null for a package with no launcher activity, and
     * startActivitySafely then does nothing, so the call has no effect for uninstalled or
     * non-launchable packages.
     */
    public static void launchApp(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                final PackageManager pm = context.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(packageName);
                startActivitySafely(context, intent);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Accepts intent: URIs, plus android-app: URIs from API 22 on; returns null when parsing
     * throws.
     */
    public static Intent parseIntent(String uri) {
        int flag = Intent.URI_INTENT_SCHEME;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            flag = Intent.URI_INTENT_SCHEME
                    | Intent.URI_ANDROID_APP_SCHEME;
        }
        try {
            Intent intent = Intent.parseUri(uri, flag);
            // Adding CATEGORY_BROWSABLE and clearing the component and selector keeps the URI from
            // naming an explicit target class, so only activities whose filters accept the
            // browsable category can receive the intent.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            return intent;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 6.5 dp at density 3 is
     * 19.5 px, plus 0.5 gives 20.
     */
    public static int dpToPx(float dp, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same scheme as sha1Hex but with MD5: 32 lowercase hex characters, or the empty string on any
     * failure.
     */
    public static String md5Hex(String plain) {
        byte[] message;
        String hash = "";
        try {
            message = plain.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message);
            hash = bytesToHex(md.digest());
        } catch (Throwable ignored) {
        }
        return hash;
    }

    /**
     * Before API 23 the active NetworkInfo's type decides, and only when it is connected; from 23
     * on the active network's transports decide. Anything that is neither Wi-Fi nor cellular, such
     * as Ethernet, is reported as NO_NETWORK, as is a missing service, network or capability set.
     */
    @NonNull
    public static NetworkType getNetworkType(@NonNull Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return NetworkType.NO_NETWORK;


        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return NetworkType.NO_NETWORK;


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            }
            if (info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.CELLULAR;
            }
        } else {
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (networkCapabilities == null) return NetworkType.NO_NETWORK;

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkType.WIFI;
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkType.CELLULAR;
            }
        }

        return NetworkType.NO_NETWORK;
    }

    /**
     * Tries, in order, <external storage>/Android/data/<package>/cache when storage is mounted and
     * the directory exists or can be made, then the internal cache dir, then a fixed /data/data
     * path. The returned video-cache subdirectory itself is not created here.
     */
    public static File getVideoCacheDir(Context context) {
        File cacheDir = null;
        String storageState = "";
        // A NullPointerException from getExternalStorageState leaves the state empty, which fails
        // the mounted check and falls through to internal storage.
        try {
            storageState = Environment.getExternalStorageState();
        } catch (NullPointerException ignored) {
        }
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File sdcardDir = Environment
                    .getExternalStorageDirectory();

            File dataDir = new File(new File(sdcardDir, "Android"), "data");

            File appCacheDir = new File(new File(dataDir, context
                    .getPackageName()), "cache");

            if (appCacheDir.exists() || appCacheDir.mkdirs()) {
                cacheDir = appCacheDir;
            }
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName()
                    + "/cache/";
            String message = "Can't define system cache directory! '"
                    + cacheDirPath + "%s' will be used.";
            cacheDir = new File(cacheDirPath);
        }
        return new File(cacheDir, "video-cache");
    }

    /**
     * 获取IP
     */
    public static String getIpAddress(Context context) {
        // Tries the Wi-Fi IPv4 address first, then the first non-loopback IPv4 address in
        // interface enumeration order, and returns null if neither gives one.
        String ipAddress = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // A zero address means Wi-Fi has none assigned, which leads to the interface scan
                // below.
                if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                    int ipAddrInt = wifiInfo.getIpAddress();
                    // WifiInfo keeps the first octet in the lowest byte, so the shifts read bytes
                    // from low to high; the leading unary plus only starts the concatenation with
                    // an int.
                    ipAddress = + (ipAddrInt & 0xFF) + "." +
                            ((ipAddrInt >> 8) & 0xFF) + "." +
                            ((ipAddrInt >> 16) & 0xFF) + "." +
                            (ipAddrInt >> 24 & 0xFF);
                }
            }
        } catch (Throwable ignored) {
        }

        if (ipAddress == null) {
            try {
                for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface
                        .getNetworkInterfaces(); mEnumeration.hasMoreElements(); ) {
                    NetworkInterface networkInterface = mEnumeration.nextElement();
                    for (Enumeration<InetAddress> inetAddresses = networkInterface
                            .getInetAddresses(); inetAddresses.hasMoreElements(); ) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            ipAddress = inetAddress.getHostAddress();
                            break;
                        }
                    }
                    // The break above leaves only the inner loop; this check ends the outer scan
                    // once an address has been found.
                    if (ipAddress != null) {
                        break;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return ipAddress;
    }

    /**
     * 解析I的scheme
     */
    public static Intent resolveIntent(@NonNull Context context, @Nullable String uri) {
        // Returns the parsed intent only when some activity resolves it, otherwise null; a null
        // uri gives null, but a null context throws.
        checkNotNull(context);
        if (uri == null) return null;

        Intent intent = parseIntent(uri);
        if (intent == null) return null;

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        }
        return null;
    }

    /**
     * Same fields as buildCommonParams plus "lang" from DeviceInfo.getLocale(); because it is put
     * before the timestamp, a failure there also leaves out "prt".
     */
    public static Map<String, String> buildParamsWithLang(Context context) {
        HashMap<String, String> params = new HashMap<>();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();

            NagaOptions nagaOptions = NagaAds.getOptions();
            if (nagaOptions != null) {
                params.put("aid", nagaOptions.getAppId());
                params.put("ch", nagaOptions.getAppChannel());
                params.put("oaid", nagaOptions.getOaid());
            }
            if (deviceInfo == null) {
                throw new NullPointerException();
            }
            params.put("sdkv", "0.12.0");
            params.put("bundle", context.getPackageName());
            params.put("appv", deviceInfo.getAppVersion(context));
            params.put("dt", String.valueOf(1));
            params.put("mfr", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("sw", String.valueOf(deviceInfo.getScreenWidth(context)));
            params.put("sh", String.valueOf(deviceInfo.getScreenHeight(context)));
            params.put("density", String.valueOf(deviceInfo.getScreenDensity(context)));
            params.put("os", String.valueOf(1));
            params.put("osv", Build.VERSION.RELEASE);
            params.put("lang", deviceInfo.getLocale());
            params.put("prt", String.valueOf(System.currentTimeMillis()));
        } catch (Throwable ignored) {
        }

        return params;
    }

    /**
     * 获取IMEI等机器码
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Returns null without READ_PHONE_STATE, without a telephony service, or when the call
        // throws, which includes the SecurityException recent Android versions raise for this
        // identifier.
        checkNotNull(context);
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && AdUtils2.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return tm.getDeviceId();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * A deep or market link that resolves takes precedence and ends the call; only otherwise is
     * the click reported as "download" and the download started. adRequest must be non-null,
     * because tryDeepLink reads its ad item first.
     */
    public static void startCtaDownload(String url, AdRequest adRequest, @NonNull Context context) {
        checkNotNull(context);

        boolean ddlLaunch = tryDeepLink(context, adRequest, EventReporter.Type2.CTA);
        if (ddlLaunch) return;

        AdRecord adRecord = AdRecord.create(adRequest, url, EventReporter.Type2.CTA);
        EventReporter.Holder.INSTANCE.reportClick("download", adRecord);

        // 直接下载
        startDownloadTask(url, adRequest, context, EventReporter.Type2.CTA);
    }

    /**
     * A check that throws counts as not granted; a null context or permission throws before the
     * check.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        checkNotNull(context);
        checkNotNull(permission);
        boolean hasPermission = false;
        try {
            hasPermission = ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ignored) {
        }
        return hasPermission;
    }

    @NonNull
    public static Bitmap blurBitmap(@NonNull Bitmap sentBitmap, int radius) {
        if (!sentBitmap.isMutable()) return sentBitmap;

        int w = sentBitmap.getWidth();
        int h = sentBitmap.getHeight();

        int[] pix = new int[w * h];
        sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // Because pix is rewritten during the pass, pixels visited later average neighbours above
        // and to the left that this same pass has already changed.
        for (int r = radius; r >= 1; r /= 2) {
            for (int i = r; i < h - r; i++) {
                for (int j = r; j < w - r; j++) {
                    int tl = pix[(i - r) * w + j - r];
                    int tr = pix[(i - r) * w + j + r];
                    int tc = pix[(i - r) * w + j];

                    int bl = pix[(i + r) * w + j - r];
                    int br = pix[(i + r) * w + j + r];
                    int bc = pix[(i + r) * w + j];

                    int ml = pix[i * w + j - r];
                    int mr = pix[i * w + j + r];

                    // Each channel is masked in place, summed over eight pixels and shifted right
                    // by 3 to divide by 8. The largest red sum, 8 × 0xFF0000, still fits in an
                    // int, and the final mask drops the fraction bits the shift pushes into the
                    // next channel down.
                    pix[(i * w) + j] =
                            0xFF000000 |
                                    (((tl & 0xFF0000) + (tr & 0xFF0000) + (tc & 0xFF0000) + (ml & 0xFF0000)
                                            + (mr & 0xFF0000) + (bl & 0xFF0000) + (br & 0xFF0000) + (bc & 0xFF0000)) >> 3 & 0xFF0000) |
                                    (((tl & 0x00FF00) + (tr & 0x00FF00) + (tc & 0x00FF00) + (ml & 0x00FF00)
                                            + (mr & 0x00FF00) + (bl & 0x00FF00) + (br & 0x00FF00) + (bc & 0x00FF00)) >> 3 & 0x00FF00) |
                                    (((tl & 0x0000FF) + (tr & 0x0000FF) + (tc & 0x0000FF) + (ml & 0x0000FF)
                                            + (mr & 0x0000FF) + (bl & 0x0000FF) + (br & 0x0000FF) + (bc & 0x0000FF)) >> 3 & 0x0000FF);
                }
            }
        }

        sentBitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return sentBitmap;
    }

    /**
     * dp to px
     */
    public static float dpToPxFloat(float dp, Context context) {
        // Unlike dpToPx it keeps the fractional pixel value: 6.5 dp at density 3 gives 19.5.
        return dp * (context.getResources().getDisplayMetrics().density);
    }

    /**
     * Looks only for the interface named wlan0, ignoring case; returns null when it is absent, has
     * no hardware address, or enumeration throws. Each byte is written as two uppercase hex digits
     * plus a colon, and the trailing colon is then removed; for a byte argument %02X prints the
     * unsigned value.
     */
    public static String getWlanMacAddress() {
        String macAddress = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return null;

                StringBuilder buffer = new StringBuilder();
                for (byte aMac : mac) {
                    buffer.append(String.format("%02X:", aMac));
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                return buffer.toString();
            }
        } catch (Exception ignored) {
        }
        return macAddress;
    }

    /**
     * 获取SD卡剩余可用空间
     *
     * @param path 文件路径
     * @return path路径剩余可用空间，-1表示获取失败
     */
    public static long getAvailableSpace(String path) {
        long availableSpace = -1L;
        try {
            StatFs statFs = new StatFs(path);
            // Before API 18 the block count and size come back as ints; storing them in longs
            // first keeps the product from overflowing on volumes above 2 GiB. The result stays -1
            // when StatFs throws, for example for a missing path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableSpace = statFs.getAvailableBytes();
            } else {
                long availableBlocks = statFs.getAvailableBlocks();
                long blockSize = statFs.getBlockSize();
                availableSpace = availableBlocks * blockSize;
            }
        } catch (Throwable ignored) {
        }
        return availableSpace;
    }

    /**
     * Masking with 0xff undoes the sign extension of the byte-to-int loop variable, and OR-ing
     * 0x100 forces three hex digits, of which the last two are kept as a zero-padded lowercase
     * pair. Example: byte 0x0A becomes 0x10A, "10a", then "0a"; byte -1 becomes 0x1FF, "1ff", then
     * "ff".
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder buffer = new StringBuilder();
        for (int b : data) {
            String result = Integer.toHexString((int) (0xff & b | 0x100)).substring(1, 3);
            buffer.append(result);
        }
        return buffer.toString();
    }

    /**
     * Ignores null and swallows only IOException; closeSafely below also swallows runtime
     * exceptions thrown by close.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * With an AdRequest the ids come from the request's own parameters, including request id and
     * placement id; without one, app id, channel and oaid come from the global options. The device
     * part and its partial-map behaviour on failure match buildCommonParams.
     */
    public static Map<String, String> buildParams(Context context, AdRequest adRequest) {
        HashMap<String, String> params = new HashMap<>();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();

            if (adRequest != null) {
                params.put("reqid", adRequest.requestId);
                params.put("aid", adRequest.getParam("aid"));
                params.put("pid", adRequest.getParam("pid"));
                params.put("ch", adRequest.getParam("ch"));
                params.put("oaid", adRequest.getParam("oaid"));
            } else {
                NagaOptions nagaOptions = NagaAds.getOptions();
                if (nagaOptions != null) {
                    params.put("aid", nagaOptions.getAppId());
                    params.put("ch", nagaOptions.getAppChannel());
                    params.put("oaid", nagaOptions.getOaid());
                }
            }
            if (deviceInfo == null) {
                throw new NullPointerException();
            }

            params.put("sdkv", "0.12.0");
            params.put("bundle", context.getPackageName());
            params.put("appv", deviceInfo.getAppVersion(context));
            params.put("dt", String.valueOf(1));
            params.put("mfr", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("sw", String.valueOf(deviceInfo.getScreenWidth(context)));
            params.put("sh", String.valueOf(deviceInfo.getScreenHeight(context)));
            params.put("density", String.valueOf(deviceInfo.getScreenDensity(context)));
            params.put("os", String.valueOf(1));
            params.put("osv", Build.VERSION.RELEASE);
            params.put("prt", String.valueOf(System.currentTimeMillis()));
        } catch (Throwable ignored) {
        }
        return params;
    }

    /**
     * Takes its context from NagaAds rather than a parameter. A null link yields only device
     * fields; otherwise the link's identifiers come first, then each top-level key of its metaInfo
     * JSON is copied with a "me_" prefix, so {"tk":"a"} adds me_tk=a. Malformed metaInfo is
     * skipped without affecting the other fields.
     */
    public static HashMap<String, String> buildStatParams(@Nullable AdLinkHandler link) {
        final Context context = NagaAds.getContext();
        final HashMap<String, String> params = new HashMap<>();
        try {
            final DeviceInfo deviceInfo = DeviceInfo.getInstance();
            // from link
            if (link != null) {
                params.put("url", link.url);
                params.put("reqid", link.requestId);
                params.put("aid", link.appId);
                params.put("pid", link.placementId);
                params.put("ch", link.channel);
                params.put("oaid", link.oaid);
                params.put("ids", link.ids);
                params.put("report_info", link.reportInfo);
                params.put("round", String.valueOf(link.round));

                // report token in Medata
                try {
                    final String meInfo = link.metaInfo;
                    if (meInfo != null) {
                        final JSONObject meJson = new JSONObject(meInfo);
                        final Iterator<String> keys = meJson.keys();
                        while (keys.hasNext()) {
                            final String key = keys.next();
                            // optString turns numbers and booleans into text and nested objects or
                            // arrays into JSON text, so every value fits the string map.
                            params.put("me_" + key, meJson.optString(key));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            if (deviceInfo == null) {
                throw new NullPointerException();
            }

            params.put("sdkv", "0.12.0");
            params.put("bundle", context.getPackageName());
            params.put("appv", deviceInfo.getAppVersion(context));
            params.put("dt", String.valueOf(1));
            params.put("mfr", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("sw", String.valueOf(deviceInfo.getScreenWidth(context)));
            params.put("sh", String.valueOf(deviceInfo.getScreenHeight(context)));
            params.put("density", String.valueOf(deviceInfo.getScreenDensity(context)));
            params.put("os", String.valueOf(1));
            params.put("osv", Build.VERSION.RELEASE);
            params.put("prt", String.valueOf(System.currentTimeMillis()));
        } catch (Throwable ignored) {
        }
        return params;
    }

    /**
     * Same flow as downloadFileToCache but stores through a handle on memoryCache; the returned
     * File is built from the handle's path for url.
     */
    public static File downloadFileWithMemory(String url, String key) {
        try {
            CacheHandle cacheHandle = createMemoryCacheHandle(key);
            Request request = new Request.Builder().url(url).get().build();
            InputStream inputStream = null;
            try {
                Response response = HttpClientHolder.client.newCall(request).execute();
                if (response.isSuccessful()) {
                    inputStream = response.body().byteStream();
                    if (cacheHandle.put(url, inputStream)) {
                        return new File(cacheHandle.getFilePath(url));
                    }
                }
            } finally {
                closeSafely(inputStream);
            }
            return null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Strips as many trailing bytes as the last byte's value, PKCS#7 style. Example: 32 bytes
     * ending in 0x04 give the first 28. A last byte of 0 returns a full copy. A value equal to or
     * above the length, or 0x80 and up, which is negative as a byte, returns null, as does null or
     * empty input.
     */
    public static byte[] removePadding(byte[] originValue) {
        byte[] resultValue = null;
        if (originValue != null && originValue.length != 0) {
            byte b = originValue[originValue.length - 1];
            int originLength = originValue.length - b;
            if (originLength > 0 && originLength <= originValue.length) {
                resultValue = new byte[originLength];
                System.arraycopy(originValue, 0, resultValue, 0, originLength);
            }
        }

        return resultValue;
    }

    /**
     * Contexts that are not activities get FLAG_ACTIVITY_NEW_TASK, which Android requires to start
     * an activity from them; the flag is added to the caller's own intent object. Exceptions such
     * as ActivityNotFoundException are swallowed, so callers cannot tell whether anything opened.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (context != null && intent != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    //format duration to string like 00:00
    public static String formatDuration(long duration) {
        // Takes milliseconds and truncates to whole seconds; hours appear only when there is at
        // least one and are not wrapped at 24. Example: 3,725,000 ms is 3725 s, giving 01:02:05,
        // while 65,000 ms gives 01:05.
        long totalSecond = duration / 1000;
        long second = totalSecond % 60;
        long minute = (totalSecond / 60) % 60;
        long hour = (totalSecond / 3600);
        if (hour > 0) {
            return new Formatter().format("%02d:%02d:%02d", hour, minute, second).toString();
        } else {
            return new Formatter().format("%02d:%02d", minute, second).toString();
        }
    }

    public static void copyToClipboard(Context context, String text) {
        // A null context or empty text returns early; any failure, including a missing clipboard
        // service, is ignored.
        if (context == null || TextUtils.isEmpty(text)) return;
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText("Label", text);
            // Set the clipboard's primary clip.
            clipboard.setPrimaryClip(clip);
        } catch (Throwable ignored) {
        }
    }

    public static void setChromeClient(@NonNull WebView webView) {
        webView.setWebChromeClient(new SilentWebChromeClient());
    }

    /**
     * Shared download step behind fetchInto and writeToCache. A 2xx response is streamed into
     * cacheHandle under url and the cached file is returned; a non-2xx status or a rejected put
     * gives null. Unlike downloadFileToCache it lets IOException reach the caller, and the finally
     * block closes the body stream on the success path.
     */
    public static File downloadFileWith(String url, CacheHandle cacheHandle) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        InputStream inputStream = null;
        try {
            Response response = HttpClientHolder.client.newCall(request).execute();
            if (response.isSuccessful()) {
                inputStream = response.body().byteStream();
                if (cacheHandle.put(url, inputStream)) {
                    return new File(cacheHandle.getFilePath(url));
                }
            } else {
                response.close();
            }
        } finally {
            closeSafely(inputStream);
        }
        return null;
    }

    /**
     * Differs from closeSilently only in catching every Exception, not just IOException.
     */
    public static void closeSafely(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Precedence: a resolvable deep or market link wins. Otherwise an ad with interactionType 1
     * reports a "download" click and starts the download. Otherwise the browser intent opens, and
     * the "web" click is reported only when an intent was found.
     */
    public static void handleAdClick(String theClickUrl, AdRequest adRequest, @NonNull Context context) {
        checkNotNull(context);

        final boolean ddlLaunch = tryDeepLink(context, adRequest, EventReporter.Type2.AD);
        if (ddlLaunch) return;

        if (adRequest.adItem.detail.interactionType == 1) { // 如果是下载类型
            final AdRecord adRecord = AdRecord.create(adRequest, theClickUrl, EventReporter.Type2.AD);
            EventReporter.Holder.INSTANCE.reportClick("download", adRecord);

            startDownloadTask(theClickUrl, adRequest, context, EventReporter.Type2.AD);
            return;
        }

        final Intent intent = resolveBrowserIntent(theClickUrl, adRequest, context);
        if (intent != null) {
            final AdRecord adRecord = AdRecord.create(adRequest, theClickUrl, EventReporter.Type2.AD);
            EventReporter.Holder.INSTANCE.reportClick("web", adRecord);
            startActivitySafely(context, intent);
        }
    }

    /**
     * Shows the custom toast layout centred vertically; as with any Toast, the calling thread
     * needs a Looper, normally the main thread.
     */
    public static void showToast(@NonNull Context context, String msg, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.__naga__custom_toast, null, false);
        TextView text = (TextView) layout.findViewById(R.id.toastMsgTv);
        text.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Records beforehand whether the package is already installed, so the result can tell an
     * update from a fresh install. From API 24 the APK is exposed through the FileProvider
     * authority "<package>.fileprovider", which the manifest must declare. With no URI, or no
     * activity accepting the install intent, ERROR_NO_INSTALLER is returned. Success means only
     * that the install was handed off, not that it finished.
     */
    @NonNull
    public static InstallResult installApk(@NonNull Context context, String packageName, @NonNull File apkFile,
                                           InstallType installType, InstallSource installSource) {
        boolean installed = isAppInstalled(packageName, context);
        Intent intent = null;
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            } else {
                uri = Uri.fromFile(apkFile);
            }
        } catch (Throwable ignored) {
        }
        if (uri != null) {
            intent = getInstallIntent(uri, context);
        }
        if (intent == null) {
            return new InstallResult(false, CancelReason.ERROR_NO_INSTALLER, installed);
        }
        // BROADCAST registers the pending action before the installer starts, so
        // PackageInstallReceiver already holds it when the install broadcast arrives; other types
        // hand the URI to ApkInstallDetectActivity instead.
        if (installType == InstallType.BROADCAST) {
            PackageInstallReceiver.INSTANCE.addPendingAction(
                    new PackageInstallReceiver.PendingAction(packageName, installSource, installed));
            startActivitySafely(context, intent);
        } else {
            ApkInstallDetectActivity.start(uri, packageName, context, installSource, installed);
        }
        return InstallResult.success(installed);
    }

    /**
     * Chooses the view class from adType and the detail's creativeType. Type 4 needs nativeEnabled
     * and maps creatives 4, 1 and 3 to the video, HTML and express native views. Types 32 and 2
     * map creatives 1, 3 and 4 to the HTML, image and video splash or interstitial views. Type 16
     * accepts only creative 4, and any other pair fails with CREATE_AD_ERROR.
     */
    public static AdView createAdView(Context context, AdRequest adRequest) {
        try {
            try {
                checkAdRequest(context, adRequest);

                AdViewBase adViewBase = null;
                int type = adRequest.adItem.adType;
                int subType = adRequest.adItem.detail.creativeType;
                AdDetail adDetail = adRequest.adItem.detail;

                if (type == 4) {
                    if (!adDetail.nativeEnabled) {
                        throw new AdException(ErrorCode.CREATE_AD_ERROR);
                    } else {
                        if (adDetail.creativeType == 4) {
                            adViewBase = new NativeVideoAdView(context);
                        } else if (adDetail.creativeType == 1) {
                            adViewBase = new NativeHtmlAdView(context);
                        } else if (adDetail.creativeType == 3) {
                            adViewBase = new NativeExpressView(context);
                        }
                    }
                } else if (type == 32) {
                    if (subType == 1) {
                        adViewBase = new SplashHtmlAd(context);
                    } else if (subType == 3) {
                        adViewBase = new SplashImageView(context);
                    } else if (subType == 4) {
                        adViewBase = new SplashVideoAdView(context);
                    }
                } else if (type == 2) {
                    if (subType == 1) {
                        adViewBase = new InterstitialHtmlAd(context);
                    } else if (subType == 3) {
                        adViewBase = new InterstitialImageAdView(context);
                    } else if (subType == 4) {
                        adViewBase = new InterstitialVideoAdView(context);
                    }
                } else if (type == 16) {
                    if (subType == 4) {
                        adViewBase = new RewardedVideoAdView(context);
                    }
                }

                if (adViewBase == null) throw new AdException(ErrorCode.CREATE_AD_ERROR);

                adViewBase.setAdStateListener(adRequest.adStateListener);
                adViewBase.setAdSession(adRequest);
                adViewBase.setData(adRequest.adItem);

                return adViewBase;
            } catch (AdException e) {
                throw e;
            } catch (Exception e) {
                // Any other exception, including the NullPointerException from checkAdRequest,
                // becomes CREATE_AD_ERROR, so callers see one error type; sneakyThrow then
                // rethrows it without a throws clause.
                throw new AdException(ErrorCode.CREATE_AD_ERROR);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Deletes children depth-first, then the file itself, and returns only the top-level delete's
     * result; a child that cannot be removed leaves its directory non-empty, so that delete and
     * the result fail. A null file returns false.
     */
    public static boolean deleteRecursively(File file) {
        try {
            if (file != null && file.isDirectory()) {
                String[] children = file.list();
                if (children != null)
                    for (String child : children) {
                        deleteRecursively(new File(file, child));
                    }
            }
            return file != null && file.delete();
        } catch (Throwable ignored) {
        }
        return false;
    }


    /**
     * Reports event type 2 with the start outcome and the reuse flags, adding an error code and
     * message for known DownloadError values. The start trackers fire only when the start
     * succeeded, trackers were given, and no existing running download was reused.
     */
    public static void reportDownloadStart(boolean downloadStartSucceed,
                                           @Nullable DownloadError downloadError,
                                           boolean useBeforeFile,
                                           boolean useExistedDownloading,
                                           AdRecord adRecord,
                                           List<String> downloadStartedTracker) {
        ErrorCode errorCode = null;
        if (downloadError != null) {
            // The mapping follows the enum's declaration order: ordinal 0 becomes the no-network
            // code, 1 the no-system-downloader code, and other values send no code. Reordering
            // DownloadError changes what is reported.
            int ordinal = downloadError.ordinal();
            if (ordinal == 0) {
                errorCode = ErrorCode.DOWNLOAD_START_START_NO_NET;
            } else if (ordinal == 1) {
                errorCode = ErrorCode.DOWNLOAD_START_NO_SYS_DOWNLOADER;
            }
        }

        final EventReporter reporter = EventReporter.Holder.INSTANCE;
        final int eventType = 2;
        HashMap<String, String> params = buildStatParams(adRecord.link);
        params.put("download_start_succeed", String.valueOf(downloadStartSucceed));
        params.put("use_before_file", String.valueOf(useBeforeFile));
        params.put("use_existed_downloading", String.valueOf(useExistedDownloading));
        if (errorCode != null) {
            params.put("download_start_error_code", String.valueOf(errorCode.code));
            params.put("download_start_error_msg", errorCode.message);
        }
        reporter.reportEvent(eventType, params, adRecord);
        // The single & evaluates all three operands, which are plain booleans and a null test, so
        // the outcome is the same as with &&.
        if (downloadStartSucceed & downloadStartedTracker != null & !useExistedDownloading) {
            final TrackingEvent event = new TrackingEvent(downloadStartedTracker);
            event.params.put(TrackKey.DOWNLOAD_STARTED, String.valueOf(System.currentTimeMillis()));
            event.send();
        }
    }

    /**
     * Reports event type 3 with the outcome, duration, paused time and APK size. The failure's
     * ordinal picks the error code, so reordering DownloadMonitor.Failure changes the codes sent.
     */
    public static void reportDownloadResult(boolean downloadSucceed,
                                            @Nullable DownloadMonitor.Failure failure,
                                            boolean useBeforeFile,
                                            AdRecord adRecord,
                                            List<String> downloadFinishedTracker,
                                            long duration,
                                            long pausedTime,
                                            long apkBytes) {
        ErrorCode errorCode = null;
        String errorMessage = null;
        if (failure != null) {
            switch (failure.ordinal()) {
                case 0:
                    errorCode = ErrorCode.DOWNLOAD_ERROR_NO_DOWNLOAD_MGR;
                    break;
                case 1:
                    errorCode = ErrorCode.DOWNLOAD_ERROR_NO_LOCAL_FILE;
                    break;
                case 2:
                    errorCode = ErrorCode.DOWNLOAD_ERROR_NO_PKG_INFO;
                    break;
                case 3:
                    errorCode = ErrorCode.DOWNLOAD_ERROR_NO_STATUS;
                    break;
                case 4:
                    errorCode = ErrorCode.DOWNLOAD_ERROR_STATUS_FAILED;
                    break;
                case 5:
                    errorCode = ErrorCode.DOWNLOAD_ERROR_DELETE_BY_USR;
                    break;
                case 6:
                    errorCode = ErrorCode.DOWNLOAD_ERROR_RENAME_FAILED;
                    break;
                case 7:
                    errorCode = ErrorCode.DOWNLOAD_ERROR_COLUMN_INDEX;
                    break;
                // Only ordinal 8 sends the failure's own detail as the message; every other code
                // sends its fixed message.
                case 8:
                    errorCode = ErrorCode.DOWNLOAD_ERROR_NAGA_EXCEPTION;
                    errorMessage = failure.detail;
                    break;
                default:
                    errorCode = null;
                    break;
            }
        }

        final EventReporter reporter = EventReporter.Holder.INSTANCE;
        HashMap<String, String> params = buildStatParams(adRecord.link);
        params.put("download_result_succeed", String.valueOf(downloadSucceed));
        params.put("use_before_file", String.valueOf(useBeforeFile));
        params.put("download_duration", String.valueOf(duration));
        params.put("download_paused_time", String.valueOf(pausedTime));
        params.put("apk_bytes", String.valueOf(apkBytes));
        if (errorCode != null) {
            params.put("download_result_error_code", String.valueOf(errorCode.code));
            params.put("download_result_error_msg",
                    errorCode == ErrorCode.DOWNLOAD_ERROR_NAGA_EXCEPTION ? errorMessage : errorCode.message);
        }
        reporter.reportEvent(3, params, adRecord);
        // The finish trackers fire only on success, with the current time under DOWNLOAD_FINISHED.
        if (downloadSucceed && downloadFinishedTracker != null) {
            final TrackingEvent event = new TrackingEvent(downloadFinishedTracker);
            event.params.put(TrackKey.DOWNLOAD_FINISHED, String.valueOf(System.currentTimeMillis()));
            event.send();
        }
    }

    /**
     * Restyles the custom toast layout in code with a rounded translucent background, 50 dp by 10
     * dp padding and white 15 sp text. The y offset is 52.5 dp minus the status bar height; at
     * density 3 with a 72 px status bar that is 158 − 72 = 86 px from the gravity edge.
     */
    public static void showCustomToast(@NonNull Context context, String msg, int gravity, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.__naga__custom_toast, null, false);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dpToPx(6.5f, context));
        gradientDrawable.setColor(0xCC3F3F3F);
        layout.setBackground(gradientDrawable);
        layout.setPadding(dpToPx(50, context), dpToPx(10, context), dpToPx(50, context), dpToPx(10, context));
        TextView text = (TextView) layout.findViewById(R.id.toastMsgTv);
        text.setTextSize(15f);
        text.setTextColor(Color.WHITE);
        text.setAlpha(1f);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(gravity, 0, (dpToPx(52.5f, context)) - StatusBarHelper.getStatusBarHeight(context));
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Digit-only numbers get a "tel:" prefix, and strings starting with "tel" are used as given;
     * anything else leaves the data null, so the dialer opens empty. ACTION_DIAL only fills in the
     * dialer and needs no call permission.
     */
    public static void dialPhone(Context context, String phone) {
        if (context != null && !TextUtils.isEmpty(phone)) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Matcher matcher = Pattern.compile("[0-9]*").matcher(phone);
                Uri uri = null;
                if (matcher.matches()) {
                    uri = Uri.parse("tel:" + phone);
                } else if (phone.startsWith("tel")) {
                    uri = Uri.parse(phone);
                }
                intent.setData(uri);
                startActivitySafely(context, intent);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Same rounding as dpToPx, with the conversion done by TypedValue.applyDimension.
     */
    public static int dpToPxTyped(float dp, Context context) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) (px + 0.5f);
    }

    /**
     * Expects the file to hold a 16-byte IV followed by AES-CBC ciphertext keyed with the SHA-256
     * of passwd, and writes the plaintext with its trailing padding stripped. Returns false for a
     * null password or a crypto or IO exception and true otherwise; any other throwable closes the
     * channels and propagates.
     */
    public static boolean decryptFile(File encrptedFile, File decryptedFile, String passwd) {
        // the first 16 bytes of the encrypted file hold the IV
        int fileOpt = 16;
        FileChannel out = null, in = null;
        try {
            // With NoPadding the cipher leaves the padding in its output, so removePadding strips
            // it from the final chunk by hand.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            if (passwd == null) return false;

            long cLength = 0;
            in = new RandomAccessFile(encrptedFile, "r").getChannel();
            out = new RandomAccessFile(decryptedFile, "rw").getChannel();
            long inSize = in.size();
            ByteBuffer byteBuffer = ByteBuffer.allocate(fileOpt);
            in.read(byteBuffer);
            byteBuffer.flip();
            byte[] ivBytes = new byte[fileOpt];
            byteBuffer.get(ivBytes, 0, fileOpt);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sha256Bytes(passwd), "AES"),
                    new IvParameterSpec(ivBytes));
            // 1024 is a multiple of the 16-byte block, so each full chunk decrypts completely and
            // only the last chunk carries padding. Example: a 1056-byte file is a 16-byte IV, one
            // full 1024-byte chunk written as is, then a final 16-byte chunk whose padding is
            // removed.
            ByteBuffer buff = ByteBuffer.allocate(1024);

            while (true) {
                in.read(buff);
                buff.flip();
                byte[] bytes = new byte[buff.remaining()];

                buff.get(bytes, 0, bytes.length);
                buff.clear();

                byte[] plainBytes = cipher.update(bytes);
                cLength = in.position();
                // Reaching the file size marks the last chunk, whose plaintext ends in the
                // padding.
                if (cLength == inSize) {
                    byte[] fBytes = removePadding(plainBytes);
                    if (fBytes != null) {
                        out.write(ByteBuffer.wrap(fBytes));
                    }
                    break;
                } else {
                    out.write(ByteBuffer.wrap(plainBytes));
                }
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException
                | NoSuchPaddingException | IOException e) {
            e.printStackTrace();
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        } catch (Throwable e) {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            throw e;
        }

        try {
            // in is non-null here, since reaching this point required opening it.
            in.close();
            if (out != null) out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The time is in microseconds, as MediaMetadataRetriever expects, and OPTION_CLOSEST picks the
     * frame nearest to it rather than the nearest key frame. Any failure returns null, and the
     * retriever is released in every case.
     */
    public static Bitmap extractFrame(String videoPath, long time) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        Bitmap out = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // using MediaMetadataRetriever.setDataSource
            if (videoPath.regionMatches(false, 0, "file://", 0, 7)) {
                videoPath = videoPath.substring(7);
                mediaMetadataRetriever.setDataSource(videoPath);
            } else if (videoPath.matches("^[^:/?#]+:.+")) {
                // Strings with a scheme, such as http URLs, go through the overload that takes a
                // header map; the empty map adds no headers.
                mediaMetadataRetriever.setDataSource(videoPath, Collections.<String, String>emptyMap());
            } else {
                mediaMetadataRetriever.setDataSource(videoPath);
            }
            out = mediaMetadataRetriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Throwable ignored) {
        } finally {
            try {
                if (mediaMetadataRetriever != null) mediaMetadataRetriever.release();
            } catch (Throwable ignored) {
            }
        }
        return out;
    }


    /**
     * The full stat map from buildStatParams plus the action name under "action".
     */
    public static HashMap<String, String> buildActionParams(AdLinkHandler link, @NonNull String action) {
        final HashMap<String, String> params = buildStatParams(link);
        params.put("action", action);
        return params;
    }

    /**
     * Returns null for a missing url, request or ad item. browser_agent 0, which is also the value
     * without a config, opens network URLs in the SDK's own browser activity and otherwise falls
     * back to resolveIntent. A non-zero agent with a browser_priority list targets the first
     * listed package that can handle the URL, else the first handler the package manager reports.
     * A non-zero agent without a list uses resolveIntent.
     */
    public static Intent resolveBrowserIntent(@Nullable String url, @Nullable AdRequest adRequest, Context context) {
        if (url == null || adRequest == null || adRequest.adItem == null) return null;
        ConfigData controls = adRequest.config;

        // 指定浏览打开agent
        int browserAgent = 0;
        List<String> browserDownloaderPriority = null;
        if (controls != null) {
            browserAgent = controls.getInt("browser_agent");
            String[] packages = controls.getStringArray("browser_priority");
            if (packages != null && packages.length > 0) {
                browserDownloaderPriority = Arrays.asList(packages);
            }
        }

        if (browserAgent == 0) {
            checkNotNull(context);
            Intent intent = null;
            if (WebUtils.isNetworkUrl(url)) {
                final AdItem adItem = adRequest.adItem;
                final DownloadRequest downloadRequest = DownloadRequest.create(adRequest, url);
                String title = adItem.detail.landingTitle;
                if (adItem.adType == 4 && adItem.detail.creativeType == 4) {
                    final VideoInfo videoInfo = adItem.detail.video;
                    // The video browser is used only for a native video ad (type 4, creative 4)
                    // that has a video URL and videoLandingType 1; everything else gets the plain
                    // browser with the landing title.
                    if (videoInfo == null || TextUtils.isEmpty(videoInfo.url) || adItem.detail.videoLandingType != 1) {
                        intent = BrowserActivity.createIntent(context, url, downloadRequest, title);
                    } else {
                        intent = VideoBrowserActivity.createIntent(context, url, downloadRequest, adRequest.videoData, title);
                    }
                } else {
                    intent = BrowserActivity.createIntent(context, url, downloadRequest, title);
                }
            }
            if (intent == null) intent = resolveIntent(context, url);
            return intent;
        } else if (browserDownloaderPriority != null) {
            checkNotNull(context);
            Intent foundIntent = null;
            Intent testingIntent = parseIntent(url);
            // The label lets break leave both the loop and the enclosing if at the first package
            // that resolves.
            out:
            if (testingIntent != null && browserDownloaderPriority.size() != 0) {
                final PackageManager packageManager = context.getPackageManager();
                for (String pkgName : browserDownloaderPriority) {
                    testingIntent.setPackage(pkgName);
                    if (testingIntent.resolveActivity(packageManager) != null) {
                        foundIntent = testingIntent;
                        break out;
                    }
                }
            }
            if (foundIntent == null) {
                checkNotNull(context);
                // A fresh parse is needed because testingIntent still carries the last package it
                // tried.
                foundIntent = parseIntent(url);
                if (foundIntent != null) {
                    final PackageManager packageManager = context.getPackageManager();
                    final List<ResolveInfo> infoList = packageManager.queryIntentActivities(foundIntent, 0);
                    // The first handler's package is pinned on the intent, so it goes straight to
                    // that app.
                    if (infoList.size() > 0) {
                        // no matter more than 1 resolveInfo, choose first
                        foundIntent.setPackage(infoList.get(0).activityInfo.packageName);
                    } else {
                        foundIntent = null;
                    }
                }
            }
            return foundIntent;
        } else {
            return resolveIntent(context, url);
        }
    }

    /**
     * Returns true when a link yielded a launch intent, after firing trackers, reporting and
     * starting it; whether the start then succeeds is not checked. NOTICE clicks use only the
     * notice's deep link. Other clicks try the detail's deep link and, if it gives no intent, its
     * market link. Each link tried is reported to LinkStatKit with its result code.
     */
    public static boolean tryDeepLink(Context context, AdRequest adRequest, EventReporter.Type2 type2) {
        final AdItem adItem = adRequest.adItem;
        LaunchInfo launchInfo = null;
        DeepLink deepLink = null;

        if (type2.equals(EventReporter.Type2.NOTICE)) {
            deepLink = adItem.detail.notice.deepLink;
            if (deepLink != null) {
                launchInfo = resolveLaunch(deepLink.url, deepLink.bundle, context);
                // report stat
                AdLinkHandler link = AdLinkHandler.create(adRequest, deepLink.url);
                reportAdStat(link, launchInfo.code, deepLink.url, deepLink.bundle);
            }
        } else {
            deepLink = adItem.detail.deepLink;
            if (deepLink != null) {
                launchInfo = resolveLaunch(deepLink.url, deepLink.bundle, context);

                // report stat
                AdLinkHandler link = AdLinkHandler.create(adRequest, deepLink.url);
                reportAdStat(link, launchInfo.code, deepLink.url, deepLink.bundle);
            }
            if (launchInfo == null || launchInfo.intent == null) {
                // mark deep link
                deepLink = adItem.detail.marketLink;
                if (deepLink != null) {
                    launchInfo = resolveMarketLaunch(context, deepLink.url, deepLink.bundle, deepLink.marketPackages);
                    // report stat
                    AdLinkHandler link = AdLinkHandler.create(adRequest, deepLink.url);
                    LinkStatKit.getInstance().report(link, launchInfo.code, deepLink.url, deepLink.bundle,
                            launchInfo.handlerPackage);
                }
            }
        }

        boolean needDDLTag = launchInfo != null && launchInfo.intent != null;

        if (needDDLTag) {
            String message = "click go deep link,intent=  " + launchInfo.intent;

            // deepLink here is whichever link produced the intent, so its trackers and URL are the
            // ones reported.
            List<String> tks = deepLink.trackers;
            if (tks != null) {
                final TrackingEvent event = new TrackingEvent(tks);
                event.send();
            }
            final AdRecord adRecord = AdRecord.create(adRequest, deepLink.url, type2);
            final EventReporter reporter = EventReporter.Holder.INSTANCE;
            final int eventType = 0;
            final String deepLinkUrl = deepLink.url;
            final String bundle = deepLink.bundle;
            final HashMap<String, String> params = buildStatParams(adRecord.link);
            params.put("ads_click_to", "deep_link");
            params.put("deep_link_url", deepLinkUrl);
            params.put("deep_link_bundle", bundle);
            reporter.reportEvent(eventType, params, adRecord);

            // For a market link whose target app is installed, the app is launched directly.
            // Otherwise a pending market action carrying the install trackers and the auto-open
            // flag is registered before the market opens, so PackageInstallReceiver can handle the
            // later install.
            if (launchInfo.isMarket) { // market deep link
                if (launchInfo.installed) { // bundle is installed
                    launchApp(context, launchInfo.packageName);
                } else {
                    final PackageInstallReceiver receiver = PackageInstallReceiver.INSTANCE;
                    final PackageInstallReceiver.PendingMarketAction action =
                            new PackageInstallReceiver.PendingMarketAction(launchInfo.packageName,
                                    InstallSource.MARKET,
                                    false,
                                    adRecord,
                                    adItem.detail.installTrackers,
                                    adItem.detail.autoOpen > 0);
                    receiver.addPendingAction(action);
                    startActivitySafely(context, launchInfo.intent);
                }
            } else { // normal deep link
                startActivitySafely(context, launchInfo.intent);
            }
        }

        return needDDLTag;
    }

    /**
     * Posts the prompt parameters once as JSON to stat type 109.
     */
    public static void reportAppPrompt(@NonNull HashMap<String, String> promptParams) {
        String message = "app prompt report " + promptParams.get("action");
        String params = JsonUtils.mapToJson(promptParams).toString();
        sendReport(getAdStatUrl(109), params);
    }

    /**
     * Positive codes mean success and negative codes failure. No url and no bundle: the first
     * listed market app with a launcher (1000), -1001 if none, -1000 for an empty list. Only a
     * bundle: its launcher (1001), else its market details page (1002), with -1002 on a parse
     * failure and -1003 if unresolvable. With a url: -1004 on parse failure and -1005 if
     * unresolvable, else 1003 for an installed market id and 1004 otherwise.
     */
    @NonNull
    public static LaunchInfo resolveMarketLaunch(@NonNull Context context, @Nullable String url, @Nullable String bundle,
                                                 @Nullable List<String> marketPackages) {
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(bundle)) {
                if (marketPackages != null && marketPackages.size() > 0) {
                    PackageManager packageManager = context.getPackageManager();
                    for (String pkg : marketPackages) {
                        Intent launchIntent = packageManager.getLaunchIntentForPackage(pkg);
                        if (launchIntent != null) {
                            return new LaunchInfo(launchIntent, 1000, false, pkg, null, false);
                        }
                    }
                    return new LaunchInfo(null, -1001);
                }
                return new LaunchInfo(null, -1000);
            }
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(bundle);
            if (launchIntent != null) {
                return new LaunchInfo(launchIntent, 1001, false, null, null, false);
            }
            // The details URI goes through parseIntent, so it gets the browsable category and no
            // explicit component; like the url branch, it is pinned to the first installed listed
            // market app when there is one.
            Intent intent = parseIntent("market://details?id=" + bundle);
            if (intent == null) {
                return new LaunchInfo(null, -1002);
            }
            // use the first installed market app
            String marketPackage = null;
            if (marketPackages != null && marketPackages.size() > 0) {
                for (String pkg : marketPackages) {
                    if (isAppInstalled(pkg, context)) {
                        intent.setPackage(pkg);
                        marketPackage = pkg;
                        break;
                    }
                }
            }
            if (intent.resolveActivity(packageManager) != null) {
                return new LaunchInfo(intent, 1002, true, marketPackage, bundle, false);
            }
            return new LaunchInfo(null, -1003);
        }
        Intent intent = parseIntent(url);
        if (intent == null) {
            return new LaunchInfo(null, -1004);
        }
        String marketPackage = null;
        if (marketPackages != null && marketPackages.size() > 0) {
            for (String pkg : marketPackages) {
                if (isAppInstalled(pkg, context)) {
                    intent.setPackage(pkg);
                    marketPackage = pkg;
                    break;
                }
            }
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Uri uri = Uri.parse(url);
            if ("market".equalsIgnoreCase(uri.getScheme())) {
                String id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    if (isAppInstalled(id, context)) {
                        return new LaunchInfo(intent, 1003, true, marketPackage, id, true);
                    }
                    return new LaunchInfo(intent, 1004, true, marketPackage, id, false);
                }
            }
            return new LaunchInfo(intent, 1004, false, marketPackage, null, false);
        }
        return new LaunchInfo(null, -1005);
    }

    /**
     * The APK MIME type routes the intent to a package installer. From API 24 a content URI also
     * needs the read-grant flag. Null is returned when no activity can handle the intent.
     */
    public static Intent getInstallIntent(@NonNull Uri uri, @NonNull Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        }
        return null;
    }

    /**
     * The lookup throws NameNotFoundException for an absent package, which becomes false; null
     * arguments throw before the lookup.
     */
    public static boolean isAppInstalled(@NonNull String packageName, @NonNull Context context) {
        checkNotNull(packageName);
        checkNotNull(context);
        boolean installed = false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return installed;
    }

    /**
     * Reports event type 6 with where the app was opened from, the record's installer type and the
     * package name.
     */
    public static void reportInstallDetect(@NonNull AdRecord adRecord, String openFrom, @NonNull String packageName) {
        final EventReporter reporter = EventReporter.Holder.INSTANCE;
        HashMap<String, String> params = buildStatParams(adRecord.link);
        params.put("open_from", openFrom);
        params.put("install_detect_type", String.valueOf(adRecord.installerType));
        params.put("pkg_name", packageName);
        reporter.reportEvent(6, params, adRecord);
    }

    /**
     * Builds the path only; the directory is neither checked nor created here, and getRemoteCache
     * keeps its caches in subdirectories of it.
     */
    public static File getSplashDataDir() {
        String path = NagaAds.getContext().getCacheDir().getPath();
        return new File(path + File.separator + "splash-data");
    }

    /**
     * Codes: -1 with neither url nor bundle. With only a bundle, 0 for its launcher intent or -2
     * if there is none. With a url, -3 on parse failure and -4 if nothing resolves it after it is
     * pinned to bundle, when a bundle is given. A resolvable market URL with an id returns 4 if
     * that app is installed and 1 if not; any other resolvable URL returns 1.
     */
    @NonNull
    public static LaunchInfo resolveLaunch(@Nullable String url, @Nullable String bundle, @NonNull Context context) {
        checkNotNull(context);
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(bundle)) {
                return new LaunchInfo(null, -1);
            }
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(bundle);
            if (launchIntent == null) {
                return new LaunchInfo(null, -2);
            }
            return new LaunchInfo(launchIntent, 0, false, null, null, false);
        }
        Intent intent = parseIntent(url);
        if (intent == null) {
            return new LaunchInfo(null, -3);
        }
        if (!TextUtils.isEmpty(bundle)) {
            intent.setPackage(bundle);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Uri uri = Uri.parse(url);
            if ("market".equalsIgnoreCase(uri.getScheme())) {
                String id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    if (isAppInstalled(id, context)) {
                        return new LaunchInfo(intent, 4, true, null, id, true);
                    }
                    return new LaunchInfo(intent, 1, true, null, id, false);
                }
            }
            return new LaunchInfo(intent, 1, false, null, null, false);
        }
        return new LaunchInfo(null, -4);
    }

    /**
     * The download manager comes from the request's downloader_agent, and the activity is passed
     * only when context is one, else null; DownloadRequest2 is passed as the listener, holding the
     * record and APK info.
     */
    public static void startDownloadTask(String url, AdRequest adRequest, @NonNull Context context,
                                         @NonNull EventReporter.Type2 type2) {
        AdRecord adRecord = AdRecord.create(adRequest, url, type2);
        AdDetail detail = adRequest.adItem.detail;
        ApkInfo apkInfo = new ApkInfo(detail.appName, detail.appIconUrl, detail.apkMd5, detail.installTrackers);
        DownloadManager2 manager = getDownloadManager(getDownloaderAgent(adRequest.config), context);
        Activity activity = context instanceof Activity ? (Activity) context : null;
        DownloadOption task = DownloadConfigBuilder.fromResponse(adRequest, url, type2).build();
        DownloadRequest2 listener = new DownloadRequest2(adRecord, apkInfo, context);
        manager.startDownload(task, listener, activity);
    }

    /**
     * Multiplies in float before dividing and truncates. Example: 2 of 3 gives 66.67, returned as
     * 66. A zero total or current gives 0, which also avoids division by zero.
     */
    public static int calcPercent(int total, int current) {
        if (total != 0 && current != 0) {
            return (int) (current * 100.0F / total);
        }
        return 0;
    }

    /**
     * Long form of calcPercent; float keeps about seven significant digits, which is plenty for a
     * whole percent.
     */
    public static int calcPercentLong(long total, long current) {
        if (total != 0L && current != 0L) {
            return (int) (current * 100.0F / total);
        }
        return 0;
    }

    // rethrows checked exceptions without declaring them
    public static final Map<String, DiskCache> caches = new HashMap<>();

    /** The disk cache of one asset type ("image", "frame", "video"), 50 MiB each. */
    public static synchronized DiskCache getCache(String type) {
        // Each asset type gets a directory "naga-<type>" under the cache dir and a map entry under
        // the bare type name; synchronized, together with getRemoteCache, serializes access to the
        // shared HashMap.
        return openCache(new File(NagaAds.getContext().getCacheDir(), "naga-" + type), type);
    }

    /** The splash ads' cache of one asset type, kept in the splash data directory. */
    public static synchronized DiskCache getRemoteCache(String type) {
        // The "remote-" prefix keeps these entries apart from getCache's, so "image" and
        // "remote-image" are separate caches.
        return openCache(new File(getSplashDataDir(), type), "remote-" + type);
    }

    /**
     * Creates a cache at most once per name and reuses it after that. A failed creation throws
     * unchecked without storing anything, so the next call tries again. Later calls get the cache
     * opened first under that name, whatever directory they pass.
     */
    private static DiskCache openCache(File directory, String name) {
        DiskCache cache = caches.get(name);
        if (cache == null) {
            try {
                cache = new DiskCache(directory, 52428800L);
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
            caches.put(name, cache);
        }
        return cache;
    }

    /** The asset's cached file, fetched into the type's cache first if needed; null when it can't be had. */
    @Nullable
    public static File findCachedAsset(String url, String type) {
        return fetchInto(url, getCache(type));
    }

    @Nullable
    public static File findRemoteCachedAsset(String url, String type) {
        return fetchInto(url, getRemoteCache(type));
    }

    /**
     * A cache hit returns without network access; a miss downloads only network URLs. An
     * IOException gives null, while runtime failures propagate.
     */
    @Nullable
    private static File fetchInto(String url, DiskCache cache) {
        if (cache.contains(url)) {
            return new File(cache.getFilePath(url));
        }
        try {
            return WebUtils.isNetworkUrl(url) ? downloadFileWith(url, cache) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Sends a tracker request, on the IO executor when it is async; failures are dropped. */
    public static void send(final HttpRequest request) {
        // Only IOException is swallowed, and the response text is read and discarded.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    httpRequest(request.url, request.body);
                } catch (IOException ignored) {
                }
            }
        };
        // The synchronous path blocks the calling thread on the network, so it cannot run on the
        // main thread.
        if (request.async) {
            DownloadExecutors.IO_EXECUTOR.execute(task);
        } else {
            task.run();
        }
    }

    /** Fetches the file's URL into its cache. */
    public static File writeToCache(String key, DiskCacheFile file) throws IOException {
        // Returns null when the response is not 2xx or the handle rejects the data; IOException
        // propagates.
        return downloadFileWith(file.key.url, file.handle);
    }

    /** A downloader's debug note, to the log. */
    public static void log(String message) {
        android.util.Log.d("naga", message);
    }

    /** Reports an install that a broadcast detected (event 4, install trackers), off the main thread. */
    public static void reportInstallResult(boolean succeeded, InstallType installType, CancelReason reason,
                                           AdRecord adRecord, List<String> trackers, InstallSource source,
                                           boolean installed, String packageName, String apkPath) {
        DownloadExecutors.IO_EXECUTOR.execute(new InstallStartReporter(reason, apkPath, succeeded, installType,
                installed, adRecord, source, trackers, packageName));
    }

    /**
     * Works through generic erasure: the cast to T is unchecked and T is inferred as
     * RuntimeException at call sites, so checked exceptions escape without a throws clause. It
     * never returns; the return type only lets callers write throw sneakyThrow(e) so the compiler
     * sees that branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
