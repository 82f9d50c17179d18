/* Replacement for outside code (the host's log library, served by no registry): android.util.Log with format arguments. */
package com.daltedex.base.tplog;

import android.util.Log;

public class TLog {
    /** The tag is a String or a Class (its simple name). */
    private static String tag(Object tag) {
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }

    /** Arguments fill the message's %s places; a message given without arguments is logged as is. */
    private static String message(String format, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }

    public static void i(Object tag, String format, Object... args) {
        Log.i(tag(tag), message(format, args));
    }

    public static void d(Object tag, String format, Object... args) {
        Log.d(tag(tag), message(format, args));
    }

    public static void e(Object tag, String format, Object... args) {
        Log.e(tag(tag), message(format, args));
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e("TLog", Log.getStackTraceString(throwable));
    }
}
