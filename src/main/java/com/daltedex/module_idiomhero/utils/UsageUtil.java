/*
 * Sends analytics events to `StatRecorder` as a map. The map holds the event name under "event"
 * plus one or two caller-named parameters, and is built fresh on every call.
 */
package com.daltedex.module_idiomhero.utils;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

public class UsageUtil {

    /**
     * 上报event 2个参数.
     */
    public static void recordEvent(String eventType, String event, String param1, Object data1) {
        final Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        // If `param1` is "event", this overwrites the event name, since `HashMap` keeps the last
        // value for a key.
        map.put(param1, data1);
        StatRecorder.record(eventType, map);
    }

    /**
     * 上报event 3个参数.
     */
    public static void recordEvent(String eventType, String event, String param1, Object data1, String param2, Object data2) {
        final Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put(param1, data1);
        map.put(param2, data2);
        StatRecorder.record(eventType, map);
    }
}
