/*
 * Two reasons for cancelling: no installer found, or the user cancelled.
 */
package com.daltedex.ads.naga.download;

public enum CancelReason {
    ERROR_NO_INSTALLER, ERROR_CANCELED_BY_UER
}
