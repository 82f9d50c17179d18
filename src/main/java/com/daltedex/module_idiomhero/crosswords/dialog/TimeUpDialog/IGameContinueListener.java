package com.daltedex.module_idiomhero.crosswords.dialog.TimeUpDialog;

/**
 * The guess game's name for the one continue callback of listener.IGameContinueListener.
 */
public interface IGameContinueListener extends com.daltedex.module_idiomhero.crosswords.listener.IGameContinueListener {
}
