/* Replacement of the outside HTTP library (called members only): its simple callback. */
package com.daltedex.android.http.callback;

/**
 * Replacement of the outside HTTP library's simple callback: a BaseCallBack whose subclasses
 * override only onSuccess and onError.
 */
public abstract class SimpleCallBack<T> extends BaseCallBack<T> {
}
