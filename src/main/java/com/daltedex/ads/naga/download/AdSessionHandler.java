package com.daltedex.ads.naga.download;

/** The controller behind a rewarded ad's page bridge (JsBridge). */
public interface AdSessionHandler {
}
