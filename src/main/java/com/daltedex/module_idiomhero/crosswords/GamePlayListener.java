package com.daltedex.module_idiomhero.crosswords;

/**
 * What a game screen hears from its manager while a level is played.
 */
public interface GamePlayListener {

    /**
     * The count of right idioms in a row; 0 ends the combo.
     */
    void onComboUpdate(int count);

    /**
     * The player has placed a piece, so the first-level guide can go.
     */
    void hideGuide();
}
