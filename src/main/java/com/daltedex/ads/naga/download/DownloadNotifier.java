/*
 * Base for download notifications. It builds a low-priority, ongoing, alert-once progress
 * notification on one fixed channel, and shows it by id through the system NotificationManager.
 * Callers fill in the title, text, intents and progress on the returned builder.
 */
package com.daltedex.ads.naga.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.daltedex.ads.naga.R;

public abstract class DownloadNotifier {
    public NotificationManager notificationManager;
    public Context context;

    public DownloadNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @NonNull
    public NotificationCompat.Builder createNotificationBuilder() {
        // This channel id must match the one created in showNotification; on Android O and later,
        // a notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "naga_download_notification_channel");
        // Ongoing with auto-cancel off, so the user cannot swipe it away. VISIBILITY_SECRET keeps
        // it off the secure lock screen.
        builder.setContentTitle(null)
                .setContentText(null)
                .setContentIntent(null)
                .setSmallIcon(R.drawable.__naga__small_icon_download)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setTicker(context.getString(R.string.naga_download_notification_ticker))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setAutoCancel(false)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setStyle(null);
        return builder;
    }

    /**
     * On Android O and later the channel is created before every notify. Creating an existing
     * channel only updates its name and description, so repeat calls add nothing. Posting the same
     * id again replaces the earlier notification, which is how progress updates appear in place.
     */
    public void showNotification(Notification notification, int notificationId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel
                    = new NotificationChannel(
                    "naga_download_notification_channel",
                    context.getString(R.string.naga_download_notification_name),
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(context.getString(R.string.naga_download_notification_desc));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        notificationManager.notify(notificationId, notification);
    }
}
