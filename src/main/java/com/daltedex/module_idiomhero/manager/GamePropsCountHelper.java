package com.daltedex.module_idiomhero.manager;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Prop stocks kept in preferences, one per prop type (1 = level hint). A new player starts with
 * INIT_COUNT of each; a use takes one away, never below 0, and an award adds one.
 */
public class GamePropsCountHelper {
    static final int INIT_COUNT = 3;
    private static final String KEY_PROP_STORAGE = "key_prop_storage_";
    private static final GamePropsCountHelper INSTANCE = new GamePropsCountHelper();

    protected GamePropsCountHelper() {
    }

    public static GamePropsCountHelper getInstance() {
        return INSTANCE;
    }

    public synchronized int getPropStorage(int type) {
        return PrefUtil.getKeyInt(KEY_PROP_STORAGE + type, INIT_COUNT);
    }

    public synchronized void useOneProp(int type) {
        PrefUtil.setKey(KEY_PROP_STORAGE + type, Math.max(getPropStorage(type) - 1, 0));
    }

    /**
     * Adds one prop of the type. source says where it came from (101 = a reward video); it does
     * not change the amount.
     */
    public synchronized void sendAwardProp(int type, int source) {
        PrefUtil.setKey(KEY_PROP_STORAGE + type, getPropStorage(type) + 1);
    }
}
