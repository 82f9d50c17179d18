package com.daltedex.ads.naga.download;

/** The close listener an animated ad view gets: it hands the close to the ad's controller. */
public class DefaultCloseListener implements CloseListener {
    public final AdController controller;

    public DefaultCloseListener(AdController controller) {
        this.controller = controller;
    }
}
