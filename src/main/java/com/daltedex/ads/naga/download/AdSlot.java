package com.daltedex.ads.naga.download;

/** The place an animated ad view sits in (AnimatedAdView.slot). */
public class AdSlot {
}
