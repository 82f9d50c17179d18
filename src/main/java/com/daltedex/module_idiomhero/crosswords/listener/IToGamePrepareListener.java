package com.daltedex.module_idiomhero.crosswords.listener;

/**
 * Back to the compete prepare page: type 1 after quitting, 2 after a lost round, 3 after a won
 * round.
 */
public interface IToGamePrepareListener {
    void onToGamePrepare(int type);
}
