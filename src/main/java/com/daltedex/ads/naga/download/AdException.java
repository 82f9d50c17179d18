package com.daltedex.ads.naga.download;

/** A failed ad request or ad view, with its error code. */
public class AdException extends Exception {
    public final ErrorCode errorCode;

    public AdException(ErrorCode errorCode) {
        super(errorCode.message);
        this.errorCode = errorCode;
    }
}
