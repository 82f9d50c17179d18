package com.daltedex.ads.naga.download;

/** Base of the SDK's size-limited caches. */
public abstract class BaseCache {
}
