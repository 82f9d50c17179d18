/* Replacement of the outside HTTP library (called members only): its callback. */
package com.daltedex.android.http.callback;

import com.daltedex.android.http.exception.CooHttpException;

/**
 * Replacement of the outside HTTP library's callback (called members only). The request parses the
 * reply's result into T, the type argument a subclass gives, and calls these on the main thread:
 * onStart, then onSuccess and onCompleted, or onError.
 */
public abstract class BaseCallBack<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T t);

    public void onError(CooHttpException e) {
    }

    public void onCompleted() {
    }
}
