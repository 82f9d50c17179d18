package com.daltedex.module_idiomhero.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the module's settings from the application's manifest meta-data: the stat path
 * ("idiom_stat_path") and the ad placement prefix ("idiom_tu_prefix").
 */
public class ManifestMetaInfoUtil {
    private static final String KEY_STAT_PATH = "idiom_stat_path";
    private static final String KEY_TU_PREFIX = "idiom_tu_prefix";

    /** Null when the meta-data is missing. */
    public static String getStatPath(Context context) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? null : metaData.getString(KEY_STAT_PATH);
    }

    /** 0 when the meta-data is missing. */
    public static int getTuPrefix(Context context) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? 0 : metaData.getInt(KEY_TU_PREFIX);
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
