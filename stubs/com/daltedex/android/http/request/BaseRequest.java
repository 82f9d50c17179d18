/* Replacement of the outside HTTP library (called members only): the request base, on okhttp and RxJava 2. */
package com.daltedex.android.http.request;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.android.http.DaltedexHttp;
import com.daltedex.android.http.callback.BaseCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replacement of the outside HTTP library's request builder: query parameters, one okhttp call on
 * an io thread, the reply {"result_code", "result", "err_msg"} read, "result" parsed with Gson into
 * the callback's type argument, and the callback run on the main thread.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final int RESULT_SUCCESS = 2000;

    private final HttpUrl.Builder url;

    BaseRequest(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    @SuppressWarnings("unchecked")
    public R urlParams(String key, String value) {
        url.addQueryParameter(key, value);
        return (R) this;
    }

    /** The request for the given url: a GET, or a POST with its body. */
    abstract Request build(HttpUrl url);

    @SuppressWarnings("unchecked")
    public <T> Disposable execute(final BaseCallBack<T> callBack) {
        final Type type = resultType(callBack.getClass());
        final Request request = build(url.build());
        callBack.onStart();
        Scheduler main = Schedulers.from(new Handler(Looper.getMainLooper())::post);
        return Observable.fromCallable(() -> new Object[]{call(request, type)})
                .subscribeOn(Schedulers.io())
                .observeOn(main)
                .subscribe(result -> {
                    callBack.onSuccess((T) result[0]);
                    callBack.onCompleted();
                }, e -> callBack.onError(e instanceof CooHttpException ? (CooHttpException) e
                        : new CooHttpException(String.valueOf(e.getMessage()), e)));
    }

    private static Object call(Request request, Type type) throws Exception {
        try (Response response = DaltedexHttp.client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new CooHttpException("http " + response.code() + " " + request.url().encodedPath());
            }
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            int code = reply.has("result_code") ? reply.get("result_code").getAsInt() : 0;
            if (code != RESULT_SUCCESS) {
                JsonElement msg = reply.get("err_msg");
                throw new CooHttpException("result_code " + code + (msg == null || msg.isJsonNull() ? "" : ": " + msg.getAsString()));
            }
            return new Gson().fromJson(reply.get("result"), type);
        }
    }

    /** The type argument that the callback's class (or a superclass) gives BaseCallBack. */
    private static Type resultType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return JsonElement.class;
    }
}
