package com.daltedex.module_idiomhero.manager;

/**
 * The change-idiom stock of the guess-idiom game (type 2), kept like the level props.
 */
public class RepalceIdiomCountHelper extends GamePropsCountHelper {
    private static final RepalceIdiomCountHelper INSTANCE = new RepalceIdiomCountHelper();

    public static RepalceIdiomCountHelper getInstance() {
        return INSTANCE;
    }
}
