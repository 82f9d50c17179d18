/*
 * Adds one to a stored counter on each recordPlayCount call, starting from 0 when none is stored.
 */
package com.daltedex.module_idiomhero.manager;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Counts the levels the player has started, in preferences.
 */
public class PlayCountAssist {
    private static final String KEY_PLAY_COUNT = "key_play_count";
    private static final PlayCountAssist INSTANCE = new PlayCountAssist();

    public static PlayCountAssist getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two calls on the singleton cannot read the same value and lose a count.
     */
    public synchronized void recordPlayCount() {
        PrefUtil.setKey(KEY_PLAY_COUNT, PrefUtil.getKeyInt(KEY_PLAY_COUNT, 0) + 1);
    }
}
