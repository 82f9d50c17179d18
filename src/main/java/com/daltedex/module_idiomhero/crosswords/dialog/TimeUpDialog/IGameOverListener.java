/*
 * A single callback for the moment a game is over.
 */
package com.daltedex.module_idiomhero.crosswords.dialog.TimeUpDialog;

public interface IGameOverListener {
    void onGameOver();
}
