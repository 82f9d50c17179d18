package com.daltedex.ads.naga.download;

/** Where a click came from. */
public class EventSource {
    public enum Type {
        WEB
    }
}
