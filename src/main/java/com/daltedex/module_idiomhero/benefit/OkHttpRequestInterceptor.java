/*
 * Adds a `_sign` query parameter to requests for a fixed set of paths, using
 * `ApiService.createSign` over the encoded path and the request's `_ts` value. `intercept` checks
 * the path, and `doSign` signs the request and sends it. It then reads a copy of the JSON body
 * through `parseResponseBody` and acts on the `BaseResponse` result code. On 4006 it re-signs with
 * the server's timestamp and resends once. On 4003 it triggers cookie validation. Any code other
 * than 2000 is recorded as a stat event. Requests on other paths pass through untouched.
 */
package com.daltedex.module_idiomhero.benefit;

import android.text.TextUtils;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;
import okio.Buffer;

public class OkHttpRequestInterceptor implements Interceptor {
    private static final String TAG = "interceptor";
    private static final String SIGN_PARAM_NAME = "_sign";
    private static final String TS_PARAM_NAME = "_ts";

    private static final String UTF8 = "UTF-8";

    /**
     * Matched by exact string equality against the encoded path, so a trailing slash or a
     * different encoding of the same path is not signed.
     */
    private static final Set<String> SIGN_PATH_SET = new HashSet<String>() {
        {
            add("/yellowpage_v3/matrix_general/idiom_master/benefit/award");
            add("/yellowpage_v3/matrix_general/idiom_master/zero/upload_fight");
            add("/yellowpage_v3/matrix_general/idiom_master/common/upload_user_info");
            add("/yellowpage_v3/matrix_general/idiom_master/zero/award");
            add("/yellowpage_v3/matrix_general/idiom_master/zero/upload_user_info");
        }
    };

    private static boolean needSign(String path) {
        return SIGN_PATH_SET.contains(path);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();

        // `encodedPath()` excludes the query string, so the query parameters never affect whether
        // a request is signed.
        if (needSign(url.encodedPath())) {
            return doSign(chain, request, url);
        }

        return chain.proceed(request);
    }

    private Response doSign(Chain chain, Request request, HttpUrl url) throws IOException {
        Set<String> names = url.queryParameterNames();
        // Fewer than two query parameters means the request is sent as is, unsigned.
        if (names == null || names.size() < 2) {
            return chain.proceed(request);
        }

        // A request that already carries `_sign` is forwarded unchanged, so it never ends up with
        // two signatures.
        if (names.contains(SIGN_PARAM_NAME)) {
            return chain.proceed(request);
        }

        // The signature covers only the path and this `_ts` value, parsed as a decimal int.
        String tsStr = url.queryParameter(TS_PARAM_NAME);
        int timestamp = Integer.parseInt(tsStr);

        String sign = ApiService.createSign(url.encodedPath(), timestamp);
        HttpUrl url2 = url.newBuilder().addQueryParameter(SIGN_PARAM_NAME, sign).build();

        // The body is read below only to inspect it; the same response object is what callers
        // receive.
        Response response = chain.proceed(request.newBuilder().url(url2).build());
        if (response == null || response.body() == null) {
            return response;
        }

        String json = parseResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            return response;
        }

        // Gson failures are swallowed, so a body that is not `BaseResponse`-shaped returns the
        // original response.
        BaseResponse baseResponse = null;
        try {
            baseResponse = new Gson().fromJson(json, BaseResponse.class);
        } catch (Exception e) {
        }
        if (baseResponse == null) {
            return response;
        }

        // 4006: sign again with the server's timestamp and resend
        if (baseResponse.resultCode == 4006) {
            int tsResponse = baseResponse.timestamp;
            // Built from the original url rather than `url2`, so the retried request carries one
            // `_sign`, and `setQueryParameter` replaces the old `_ts` instead of adding a second
            // one.
            String sign2 = ApiService.createSign(url.encodedPath(), tsResponse);
            HttpUrl url3 = url.newBuilder().addQueryParameter(SIGN_PARAM_NAME, sign2)
                    .setQueryParameter(TS_PARAM_NAME, String.valueOf(tsResponse)).build();
            // The first response is closed before resending to release its connection. The retry's
            // response is returned without further inspection, so a second 4006 is not retried.
            response.close();
            return chain.proceed(request.newBuilder().url(url3).build());
        }

        // 4003 only triggers cookie validation. Execution still falls through to the stat record
        // and returns the response unchanged.
        if (baseResponse.resultCode == 4003) {
            AccountUtil.validateCookie();
        }

        if (baseResponse.resultCode != 2000) {
            Map<String, Object> valuesMap = new HashMap<>();
            valuesMap.put("event", "okhttp_request_erro_code");
            valuesMap.put("code", baseResponse.resultCode);
            valuesMap.put("url", url.url().toString());
            StatRecorder.record("path_tech", valuesMap);
        }

        return response;
    }

    /**
     * Returns the whole body as a UTF-8 string, or null on any exception.
     * `request(Long.MAX_VALUE)` buffers the full body, and reading from a clone leaves the buffer
     * intact, so downstream code can still read the body.
     */
    private String parseResponseBody(Response response) {
        try {
            BufferedSource source = response.body().source();
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            // UTF-8 is assumed regardless of the response's Content-Type charset.
            Charset charset = Charset.forName(UTF8);

            return buffer.clone().readString(charset);
        } catch (Exception e) {
        }

        return null;
    }
}
