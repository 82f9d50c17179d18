package com.daltedex.ads.naga.download;

import android.content.Context;

/** The in-app downloader's notifier; notificationCount numbers the notifications (717 + n). */
public class DownloadNotifierImpl extends DownloadNotifier {
    public static int notificationCount;

    public DownloadNotifierImpl(Context context) {
        super(context);
    }
}
