package com.daltedex.ads.naga.download;

import java.util.List;

/** The ad server's answer: {code, msg, payload{items}}. */
public class AdResponse {
    public int code;
    public String message;
    public Payload payload;

    public static class Payload {
        public List<AdItem> items;
    }
}
