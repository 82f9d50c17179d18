package com.daltedex.module_idiomhero.crosswords.utils;

import android.util.Base64;
import android.webkit.URLUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class StringUtils {

    /**
     * The text's UTF-8 bytes in Base64, without line breaks. Null gives an empty string.
     */
    public static String encodeToString(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static boolean isEmptyOrNullStr(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidUrl(String url) {
        return !isEmptyOrNullStr(url) && URLUtil.isNetworkUrl(url);
    }

    /**
     * A fraction from 0 to 1 as a whole percentage, e.g. 0.456 gives "45%".
     */
    public static String getPercentage(float fraction) {
        return String.format(Locale.CHINESE, "%d%%", (int) (fraction * 100));
    }
}
