package com.daltedex.ads.naga.download;

/** Pushes an event with its JSON data to a page. */
public interface EventSink {
    void track(String json, String event);
}
