/*
 * Enumerates four visibility states and holds no behavior of its own.
 */
package com.daltedex.ads.naga.download;

public enum VisibilityState {
    VISIBILITY_VISIBLE,
    VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
    VISIBILITY_HIDDEN,
    VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION
}
