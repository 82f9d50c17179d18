/*
 * Reads experiment values and triggers experiment symbols through the IdiomCallback registered in
 * IdiomHeroEntry, turning string values into booleans or ints. Every read falls back to the
 * caller's default when no callback is present. The callback is captured once, when this class is
 * first loaded. IdiomHeroEntry.init must therefore run before that, and a later init is not seen
 * here.
 */
package com.daltedex.module_idiomhero.common;

import com.daltedex.base.tplog.TLog;

import java.util.ArrayList;

public class EzParamUtils {

    private static final String TAG = "EzParamUtils";

    private static IdiomHeroEntry.IdiomCallback expCallback;

    public static final String DIV = "DIV_TEST_PHONE_NUMBER_201028";

    static {
        // If this is null, every getter returns its default and triggerDiv does nothing for the
        // life of the process.
        expCallback = IdiomHeroEntry.sInst;
    }

    /**
     * Wraps the single symbol in a one-element list and uses the list overload.
     */
    public static void triggerDiv(String symbol){
        ArrayList<String> symbolList = new ArrayList<>();
        symbolList.add(symbol);
        triggerDiv(symbolList);
    }

    public static void triggerDiv(ArrayList<String> symbolList){
        if (expCallback != null){
            expCallback.ezTrigger(symbolList);
        }
    }

    public static String getStringValue(String keyName, String defaultValue) {
        if (expCallback != null) {
            String value =  expCallback.ezGetValue(keyName, defaultValue);
            TLog.i(TAG, "getStringValue, param = [%s], value = [%s]", keyName, value);
            return value;
        }
        TLog.i(TAG, "getStringValue, exp init fail, return default value, param = [%s]", keyName);
        return defaultValue;
    }

    public static boolean getBoolValue(String keyName, boolean defaultValue) {
        if (expCallback != null) {
            // The default is sent as "true" or "false", so a missing key yields it back.
            // Boolean.valueOf is true only for "true" in any case, so a value such as "1", or
            // null, gives false.
            String value = expCallback.ezGetValue(keyName, String.valueOf(defaultValue));
            TLog.i(TAG, "getBoolValue, param = [%s], value = [%s]", keyName, value);
            return Boolean.valueOf(value);
        }
        TLog.i(TAG, "getBoolValue, exp init fail, return default value, param = [%s]", keyName);
        return defaultValue;
    }

    public static int getIntValue(String keyName, int defaultValue) {
        if (expCallback != null) {
            String value = expCallback.ezGetValue(keyName, String.valueOf(defaultValue));
            TLog.i(TAG, "getIntValue, param = [%s], value = [%s]", keyName, value);
            try {
                // Any value that does not parse falls back to the default, for example "abc", " 5"
                // or null.
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        TLog.i(TAG, "getIntValue, exp init fail, return default value, param = [%s]", keyName);
        return defaultValue;
    }

}
