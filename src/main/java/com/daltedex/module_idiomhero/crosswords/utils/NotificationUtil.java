/*
 * Posts one status-bar notification with the given title and text, and tapping it opens
 * LotteryActivity with a type_from extra. Below API 26 it uses the platform builder. On API 26 and
 * later it uses NotificationCompat on a fixed channel id and registers that channel first, because
 * posting on that channel needs the channel to exist.
 */
package com.daltedex.module_idiomhero.crosswords.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity;

public class NotificationUtil {
    public static void notify(Context context, String title ,String content){
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra("type_from", "FROM_NOTIFICATION");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call map to the same PendingIntent,
        // whose extras are refreshed rather than a new one being created.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT < 26) {
            Notification notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.icon_dialer)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each new call replace the notification left by the previous
            // call instead of adding another.
            notificationManager.notify(1, notification);
        } else {
            Notification notification = new NotificationCompat.Builder(context)
                    .setChannelId("channel_01")
                    .setSmallIcon(R.drawable.icon_dialer)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id must match the one set on the builder above; the channel's display
            // name comes from the app context's app_name string.
            NotificationChannel channel = new NotificationChannel("channel_01", BaseUtil.getAppContext().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // This runs on every call; creating a channel whose id already exists does not add a
            // second channel.
            notificationManager.createNotificationChannel(channel);
            notificationManager.notify(1, notification);

        }
    }
}
