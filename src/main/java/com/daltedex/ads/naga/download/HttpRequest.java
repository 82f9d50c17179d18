package com.daltedex.ads.naga.download;

/** A fire-and-forget request (trackers): GET without a body, POST with one. */
public class HttpRequest {
    public boolean async;
    public String url;
    public String body;
}
