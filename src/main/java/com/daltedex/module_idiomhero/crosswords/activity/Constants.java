package com.daltedex.module_idiomhero.crosswords.activity;

/**
 * Intent extra names shared by the screens of this package.
 */
public class Constants {
    public static class LoadApkParams {
        /** The address a web page screen opens. */
        public static final String KEY_URL = "key_url";
    }
}
