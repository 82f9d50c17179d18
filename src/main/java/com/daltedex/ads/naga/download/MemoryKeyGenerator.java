package com.daltedex.ads.naga.download;

/** Key names for the in-memory cache; the same scheme as files. */
public class MemoryKeyGenerator extends FileKeyGenerator {
    public MemoryKeyGenerator(String prefix) {
        super(prefix);
    }
}
