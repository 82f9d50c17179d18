/*
 * Builds one shared OkHttp client with a 15-second connect timeout and a 30-second read timeout.
 * Its interceptor reads the SDK options on every request, so a server URL set after startup still
 * takes effect.
 */
package com.daltedex.ads.naga.download;

import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.NagaOptions;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's one HTTP client. When the options name a server ({@link NagaOptions#getServerUrl()}),
 * every request goes to that server with its path and query kept.
 */
public class HttpClientHolder {
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    NagaOptions options = NagaAds.getOptions();
                    // An unset option, or a string HttpUrl.parse cannot read (it returns null),
                    // leaves the request untouched.
                    HttpUrl server = options != null && options.getServerUrl() != null
                            ? HttpUrl.parse(options.getServerUrl()) : null;
                    if (server != null) {
                        // Only the scheme, host and port are swapped, so a request for path /a
                        // with query b=1 keeps /a?b=1 on the configured server. HttpUrl.port()
                        // returns the scheme's default port when the server URL names none.
                        HttpUrl url = request.url().newBuilder()
                                .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();
}
