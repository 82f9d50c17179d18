/* Replacement of the outside HTTP library (called members only): its error type. */
package com.daltedex.android.http.exception;

/**
 * Replacement of the outside HTTP library's error type (called members only): a failed call,
 * a reply that could not be read, or a server resultCode other than success.
 */
public class CooHttpException extends Exception {

    public CooHttpException(String message) {
        super(message);
    }

    public CooHttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
