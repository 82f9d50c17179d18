package com.daltedex.ads.naga.download;

import android.view.View;

/** Once a native ad is on screen: its video (if any) starts. */
public class ExposureTask implements Runnable {
    public final VideoAdController controller;
    public final View view;

    public ExposureTask(VideoAdController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void run() {
        if (controller.videoView != null) {
            ((VideoPlayer) controller.videoView.getPlayer()).start();
        }
    }
}
