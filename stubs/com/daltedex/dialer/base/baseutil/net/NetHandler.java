/* Replacement of the outside network helper (called members only): Retrofit services on okhttp. */
package com.daltedex.dialer.base.baseutil.net;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.module_idiomhero.benefit.OkHttpRequestInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Replacement of the outside network helper (called members only): Retrofit services with the Gson
 * converter and the RxJava 1 call adapter, on an okhttp client that signs requests through the
 * module's OkHttpRequestInterceptor.
 *
 * The game server's base URL is one setting, the system property {@value #BASE_URL_PROPERTY},
 * read only here (IdiomHttp reads it through {@link #getBaseUrl()}); its default is the host the
 * module names (IdiomConstants.SERVER_HOST). When the setting is given, the one other host of
 * the game server that the module names (SignService's zero-lottery announcements) goes there too.
 */
public class NetHandler {
    public static final String BASE_URL_PROPERTY = "idiomhero.server.url";

    private static final String DEFAULT_BASE_URL = "http://api.example/";
    private static final String ANNOUNCE_HOST = "service.example";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                HttpUrl url = chain.request().url(), base = HttpUrl.get(getBaseUrl());
                if (System.getProperty(BASE_URL_PROPERTY) != null && ANNOUNCE_HOST.equals(url.host())) {
                    url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                }
                return chain.proceed(chain.request().newBuilder().url(url).build());
            })
            .addInterceptor(new OkHttpRequestInterceptor()).build();
    private static Retrofit retrofit;

    /** The server base URL, ending in "/". */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /** Signs the account in first (AccountUtil), so the token a caller then reads is there. */
    public static synchronized <T> T createService(Class<T> service) {
        AccountUtil.validateCookie();
        String baseUrl = getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(CLIENT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        }
        return retrofit.create(service);
    }
}
