package com.daltedex.ads.naga.download;

/** Told when an animated ad view closes. */
public interface CloseListener {
}
