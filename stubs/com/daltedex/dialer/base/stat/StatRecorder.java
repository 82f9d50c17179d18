/* Replacement for outside code (the host's dialer base library, served by no registry): usage events go to the log; the stats service is not rebuilt. */
package com.daltedex.dialer.base.stat;

import com.daltedex.base.tplog.TLog;

import java.util.Map;

public class StatRecorder {
    private static final String TAG = "StatRecorder";

    public static void recordEvent(String path, String event) {
        TLog.i(TAG, "event path=%s event=%s", path, event);
    }

    public static void record(String path, String key, Object value) {
        TLog.i(TAG, "record path=%s %s=%s", path, key, value);
    }

    public static void record(String path, Map<String, ?> values) {
        TLog.i(TAG, "record path=%s %s", path, values);
    }
}
