package com.daltedex.ads.naga.download;

/** A native-express view that cannot be drawn from its ad. */
public class RenderException extends AdException {
    public RenderException(ErrorCode errorCode) {
        super(errorCode);
    }
}
