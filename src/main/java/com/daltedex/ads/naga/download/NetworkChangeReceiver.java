/*
 * Watches connectivity and runs ResumePausedAdsTask on TaskExecutor when a network becomes usable.
 * On API 21 and later, register adds a ConnectivityManager callback for internet-capable Wi-Fi or
 * cellular networks. On older releases it registers this class as a CONNECTIVITY_ACTION broadcast
 * receiver. The static fields make repeat registration a no-op within the process.
 */
package com.daltedex.ads.naga.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Used only before API 21. It is reset to null if registration throws, so a later register
     * call tries again.
     */
    public static NetworkChangeReceiver receiver;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            // The work is handed to TaskExecutor rather than run inside the system callback.
            TaskExecutor.execute(new ResumePausedAdsTask());
        }
    }

    public static NetworkAvailableCallback networkCallback;

    /**
     * Once a callback or receiver is held, further calls do nothing.
     */
    public static void register(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (networkCallback == null) {
                networkCallback = new NetworkAvailableCallback();
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest request = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build();
                if (manager != null) {
                    manager.registerNetworkCallback(request, networkCallback);
                }
            }
        } else {
            if (receiver == null) {
                receiver = new NetworkChangeReceiver();
                try {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    context.registerReceiver(receiver, filter);
                } catch (IllegalArgumentException e) {
                    receiver = null;
                }
            }
        }
    }


    /**
     * A NO_NETWORK broadcast is checked again after 8000 ms, and the resume task runs only if a
     * network is back by then. Any other network type resumes at once.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        final NetworkType networkType = AdUtils2.getNetworkType(context);
        String msg = "net status receive " + networkType;

        if (networkType == NetworkType.NO_NETWORK) {
            // net dropped instantly but may reconnected later, delay for 8s to verify the net status.
            TaskExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The type is read again rather than reusing networkType, because only the
                    // state after the delay matters.
                    NetworkType newType = AdUtils2.getNetworkType(context);
                    if (newType != NetworkType.NO_NETWORK) {
                        TaskExecutor.execute(new ResumePausedAdsTask());
                    }
                }
            }, 8000L);
        } else {
            TaskExecutor.execute(new ResumePausedAdsTask());
        }
    }
}
