package com.daltedex.module_idiomhero.crosswords.coin;

/**
 * Outcome of a coin request: done, the request failed, or the server refused it.
 */
public enum NetCoinStatus {
    NET_SUCCESS,
    NET_ERROR,
    COIN_NOT_ENOUGH
}
