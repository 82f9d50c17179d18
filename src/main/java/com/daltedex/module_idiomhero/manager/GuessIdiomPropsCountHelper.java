package com.daltedex.module_idiomhero.manager;

/**
 * The hint stock of the guess-idiom game (type 3), kept like the level props.
 */
public class GuessIdiomPropsCountHelper extends GamePropsCountHelper {
    private static final GuessIdiomPropsCountHelper INSTANCE = new GuessIdiomPropsCountHelper();

    public static GuessIdiomPropsCountHelper getInstance() {
        return INSTANCE;
    }
}
