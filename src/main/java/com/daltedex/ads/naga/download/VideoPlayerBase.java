package com.daltedex.ads.naga.download;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A view that plays a video and tells its listeners what happens. */
public abstract class VideoPlayerBase extends FrameLayout {
    public final List<VideoPlayerListener> listeners = new ArrayList<>();

    public VideoPlayerBase(Context context) {
        super(context);
    }

    public void addListener(VideoPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
