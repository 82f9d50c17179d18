/* Replacement of the outside HTTP library (called members only): its entry, on okhttp and RxJava 2. */
package com.daltedex.android.http;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;

/**
 * Replacement of the outside HTTP library's entry (called members only): the shared okhttp client
 * of its requests, and cancelling a request's subscription.
 */
public class DaltedexHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public static OkHttpClient client() {
        return CLIENT;
    }

    /** Cancels the request behind the disposable; null or already finished is fine. */
    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
