package com.daltedex.module_idiomhero.crosswords.title;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.common.IdiomConstants;

import java.util.HashMap;

/**
 * The player's titles: finishing each promotion level raises the title by one rank.
 */
public class TitleManager {

    private static final int[] PROMOTION_LEVELS = {5, 10, 20, 30, 50, 70, 100, 150, 200};

    private static final TitleManager sInstance = new TitleManager();

    public static TitleManager getInstance() {
        return sInstance;
    }

    private TitleManager() {
    }

    /**
     * Each promotion level, mapped to whether the player has finished it.
     */
    public HashMap<Integer, Boolean> getPromotionLevelArr() {
        int finished = PrefUtil.getKeyInt(IdiomConstants.KEY_FINISHED_LEVEL, 0);
        HashMap<Integer, Boolean> levels = new HashMap<>();
        for (int level : PROMOTION_LEVELS) {
            levels.put(level, level <= finished);
        }
        return levels;
    }

    public boolean isUpgradeLevel(int level) {
        for (int promotion : PROMOTION_LEVELS) {
            if (promotion == level) {
                return true;
            }
        }
        return false;
    }
}
