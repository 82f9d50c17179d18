/*
 * Small static helpers that turn a Bundle or a string map into text or JSON, and that join and
 * split lists of strings.
 */
package com.daltedex.ads.naga.download;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    static {
        System.getProperty("line.separator");
    }

    @Nullable
    public static String bundleToString(@Nullable Bundle extra) {
        if (extra == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Set<String> keys = extra.keySet();
        for (String key : keys) {
            // For key a with value 1 this appends a = "1" followed by two spaces; the final spaces
            // are not trimmed.
            sb.append(key).append(" = \"").append(extra.get(key)).append("\"  ");
        }
        return sb.toString();
    }

    public static JSONObject mapToJson(Map<String, String> paramsMap) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with a null or empty key or value are skipped. A null map throws
            // NullPointerException at entrySet.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {

                }
            }
        }
        return jsonObject;
    }

    @NonNull
    public static String joinStrings(List<String> list, String separator) {
        if (list == null || list.size() <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            // Null and empty items are skipped. For example, ["a", "", "b"] with "," builds "a,b,"
            // and the trailing separator is then cut off to give "a,b".
            if (item != null && item.length() > 0) {
                sb.append(item).append(separator);
            }
        }

        if (sb.length() > separator.length()) {
            sb.delete(sb.length() - separator.length(), sb.length());
        }

        return sb.toString();
    }

    @Nullable
    public static List<String> splitString(String text, String separator) {
        // Null or empty text returns null, not an empty list.
        if (text == null || text.length() <= 0) {
            return null;
        }

        // String.split treats separator as a regular expression and drops trailing empty pieces.
        // Arrays.asList returns a fixed-size list backed by the array.
        String[] array = text.split(separator);
        return Arrays.asList(array);
    }
}
