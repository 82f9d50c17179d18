package com.daltedex.module_idiomhero.crosswords;

/**
 * Told by GuessIdiomManager when the player has been idle for a while: times is 1 on the first
 * prompt and 2 on the second.
 */
public interface GuessIdiomListener {
    void longTimeNoTime(int times);
}
