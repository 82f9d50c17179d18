package com.daltedex.module_idiomhero.crosswords.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random sRandom = new Random();

    /**
     * A number from min up to, not including, max.
     */
    public static int getInt(int min, int max) {
        return min + sRandom.nextInt(max - min);
    }
}
