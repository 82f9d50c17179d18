/*
 * Callback with no arguments, fired when a compete game starts.
 */
package com.daltedex.module_idiomhero.crosswords.listener;

public interface ICompeteStartListener {
    void onGameStart();
}
