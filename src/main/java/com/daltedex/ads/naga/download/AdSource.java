package com.daltedex.ads.naga.download;

/** Where an ad action started; the ordinal is stored with a downloaded APK. */
public class AdSource {
    public enum Type {
        AD, CTA, NOTICE, WEB
    }
}
