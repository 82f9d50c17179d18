package com.daltedex.module_idiomhero.crosswords.utils;

/**
 * Remembers which game the player last came back from: a crossword level, guess-the-idiom or the
 * compete mode.
 */
public class BenefitHelper {

    private static boolean sBackFromLevel;
    private static boolean sBackFromGuess;
    private static boolean sBackFromWulin;

    public static void setBackFromLevel(boolean back) {
        sBackFromLevel = back;
    }

    public static void setBackFromGuess(boolean back) {
        sBackFromGuess = back;
    }

    public static void setBackFromWulin(boolean back) {
        sBackFromWulin = back;
    }
}
