/* Replacement of the outside HTTP library (called members only): its GET request. */
package com.daltedex.android.http.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Replacement of the outside HTTP library's GET builder: urlParams(...) then execute(callBack).
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request build(HttpUrl url) {
        return new Request.Builder().url(url).get().build();
    }
}
