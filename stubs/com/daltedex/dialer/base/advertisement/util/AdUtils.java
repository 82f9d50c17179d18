/* Stand-in for the host's ad switch (not rebuilt): ads are on. */
package com.daltedex.dialer.base.advertisement.util;

public class AdUtils {
    public static boolean isAdOpen() {
        return true;
    }
}
