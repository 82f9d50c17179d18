package com.daltedex.module_idiomhero.crosswords;

/**
 * Taps on the blocks of a word map. WordBlockView reports onMapClick / onMapCancel; the game
 * managers handle onClick.
 */
public interface WordMapClickListener {
    void onClick(int x, int y);

    default boolean onMapClick(int x, int y) {
        onClick(x, y);
        return true;
    }

    default void onMapCancel(int x, int y) {
    }
}
