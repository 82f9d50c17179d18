/* Stand-in for the host's business utilities (not rebuilt): only the MD5 the ad presenters use. */
package com.daltedex.business.utils;

import com.daltedex.dialer.base.advertisement.util.MD5Util;

public class Utils {
    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String getStringMD5(String text) {
        return MD5Util.getMD5(text);
    }
}
