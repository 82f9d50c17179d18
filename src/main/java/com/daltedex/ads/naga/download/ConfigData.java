package com.daltedex.ads.naga.download;

/** The SDK's settings by key; a key that is not set reads as 0, "" or null. */
public abstract class ConfigData {
    public abstract Object get(String key);

    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public String getString(String key) {
        Object value = get(key);
        return value != null ? String.valueOf(value) : null;
    }

    public String[] getStringArray(String key) {
        Object value = get(key);
        return value instanceof String[] ? (String[]) value : null;
    }
}
