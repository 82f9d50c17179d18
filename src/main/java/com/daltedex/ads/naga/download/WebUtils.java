/*
 * Static URL helpers for ad downloads and web views. They check for network and APK URLs, append
 * encoded query parameters, name files from AdUtils2.md5Hex of the URL, and map a few extensions
 * to MIME types. The static initializer fills the MIME table and picks a WebLoader by API level.
 * loadUrlOnMainThread hands each load to TaskExecutor, which runs the chosen loader. Loader
 * failures are swallowed, not thrown.
 */
package com.daltedex.ads.naga.download;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebUtils
{
    public static WebLoader loader;
    /**
     * Only js and css are mapped, so every other extension makes getMimeTypeFromUrl return null.
     */
    public static final Map<String, String> mimeTypes;

    static {
        mimeTypes = new HashMap<>();
        mimeTypes.put("js", "application/x-javascript");
        mimeTypes.put("css", "text/css");

        // evaluateJavascript first exists at KITKAT (API 19), so only devices at that level or
        // above get the loader that calls it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            loader = new KitKatWebLoader();
        } else {
            loader = new WebLoader();
        }
    }

    public static String appendQueryParams(String url, Map<String, String> params)
    {
        // Non-network URLs, including null, are returned unchanged and are not unescaped.
        if (!isNetworkUrl(url)) {
            return url;
        }

        String prepared = url.trim();

        // Unescape HTML entities that may appear in the URL.
        if (! TextUtils.isEmpty(prepared)) {
            // Replacements run in order with &amp; first. For example, '&amp;lt;' becomes '&lt;'
            // and then '<'.
            prepared = prepared.replaceAll("&amp;", "&")
                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replaceAll("&quot;", "\"")
                    .replaceAll("&nbsp;", " ");
        }

        if (params != null && !params.isEmpty()) {
            StringBuilder builder = new StringBuilder(prepared);

            if (!prepared.contains("?")) {
                builder.append("?");
            }

            if (!builder.toString().endsWith("?") && !builder.toString().endsWith("&")) {
                builder.append("&");
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();

                // Entries with a null or empty value are skipped entirely. Keys are never encoded.
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                // Encoding failures are ignored and the raw value is used.
                try {
                    // UTF-8 form encoding turns a space into '+' and '&' into '%26'.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // NO-OP
                }

                builder.append(String.format("%s=%s&", name, value));
            }

            // remove the trailing separator
            builder.deleteCharAt(builder.length() - 1);

            return builder.toString();
        }

        return prepared;
    }

    public static boolean isApkUrl(String url) {
        boolean networkUrl = URLUtil.isNetworkUrl(url);
        boolean result = false;

        if (networkUrl) {
            boolean endsWithApk;

            if (url != null) {
                try {
                    String path = Uri.parse(url).getPath();
                    if (path != null) {
                        endsWithApk = path.toLowerCase().endsWith(".apk");
                    } else {
                        endsWithApk = false;
                    }
                } catch (Exception e) {
                    endsWithApk = false;
                }
            } else {
                endsWithApk = false;
            }

            if (endsWithApk) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isNetworkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * Builds a file name from the incoming `url`. The extension `.apk` is
     * appended when the given mime type is the Android package type.
     * @param url The URL of the file
     * @param mimeType The mime type of the file
     * @return The file name.
     */
    @NonNull
    public static String buildFileName(String url, String mimeType) {
        // An APK MIME type gives '<hash>.apk'. Any other type, or null, gives the bare hash.
        String suffix = "application/vnd.android.package-archive".equals(mimeType) ? ".apk" : "";

        url = AdUtils2.md5Hex(url);

        return url + suffix;
    }

    @Nullable
    public static String getMimeTypeFromUrl(String url) {
        // MimeTypeMap returns an empty string rather than null when it finds no extension, and the
        // map lookup then yields null.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (fileExtension != null) {
            return mimeTypes.get(fileExtension);
        }

        return null;
    }

    public static void loadUrlOnMainThread(final WebView view, final String url) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loader.loadUrl(view, url);
            }
        });
    }

    public static class WebLoader
    {
        public WebLoader() {
        }

        public void loadUrl(WebView view, String url) {
            // A null view is ignored, and any Throwable from loadUrl is swallowed, so callers get
            // no sign of failure.
            if (view == null) {
                return;
            }

            try {
                view.loadUrl(url);
            } catch (Throwable e) {
                // NO-OP
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static class KitKatWebLoader extends WebLoader
    {
        public KitKatWebLoader() {
        }

        @Override
        public void loadUrl(WebView view, String url) {
            if (view == null) {
                return;
            }

            // The flag is set only when evaluateJavascript returns normally, and only then is
            // loadUrl skipped.
            boolean[] loaded = new boolean[]{ false };

            // evaluate "javascript:" URLs directly, fall back to loadUrl otherwise
            if (url != null && url.startsWith("javascript:")) {
                try {
                    // The whole 'javascript:' URL is passed with no result callback, so any value
                    // the script returns is dropped.
                    view.evaluateJavascript(url, null);
                    loaded[0] = true;
                } catch (Throwable e) {
                    // NO-OP
                }
            }

            if (!loaded[0]) {
                try {
                    // Reached for non-javascript URLs, for a null URL, and when evaluateJavascript
                    // threw.
                    view.loadUrl(url);
                } catch (Throwable e) {
                    // NO-OP
                }
            }
        }
    }
}
