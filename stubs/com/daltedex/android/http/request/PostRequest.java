/* Replacement of the outside HTTP library (called members only): its POST request. */
package com.daltedex.android.http.request;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Replacement of the outside HTTP library's POST builder: urlParams(...), an optional
 * requestBody(...) (empty when none is given), then execute(callBack).
 */
public class PostRequest extends BaseRequest<PostRequest> {
    private RequestBody body = RequestBody.create(null, new byte[0]);

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    Request build(HttpUrl url) {
        return new Request.Builder().url(url).post(body).build();
    }
}
