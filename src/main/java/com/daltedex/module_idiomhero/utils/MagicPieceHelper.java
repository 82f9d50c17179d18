/*
 * Tracks progress toward magic-piece rewards in preferences. `produceCount` credits each finished
 * level once, to both a spendable count and a lifetime count. `canConsume` checks both counts
 * against the reward tier. `consumeCount` then spends 5 pieces and advances the tier. The tier
 * counter is held in memory on the singleton and mirrored to preferences.
 */
package com.daltedex.module_idiomhero.utils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.crosswords.GamePlayManager;

/**
 * <p>Description:Class for magic pieces. </p>
 **/

public class MagicPieceHelper {

    public static final int LEVEL_COUNT = 5;

    private static volatile MagicPieceHelper sInst;

    private static String PUZZLE_PLAY_SUCCESS_TIMES = "idiom_play_success_times";
    private static String PUZZLE_LAST_REWARD_TIMES = "idiom_last_reward_times";
    private static String PUZZLE_PLAY_SUCCESS_TIMES_ALL = "idiom_play_success_times_all";

    /**
     * Loaded once when the singleton is built. After that, only `consumeCount` changes it, both in
     * memory and in preferences.
     */
    private int mLastRewardTimes = PrefUtil.getKeyInt(PUZZLE_LAST_REWARD_TIMES, 0);

    public static synchronized MagicPieceHelper getInst() {
        if (null == sInst) {
            synchronized (MagicPieceHelper.class) {
                if (null == sInst) {
                    sInst = new MagicPieceHelper();
                }
            }
        }
        return sInst;
    }

    private MagicPieceHelper() {

    }

    public int getCurrentCount() {
        return PrefUtil.getKeyInt(PUZZLE_PLAY_SUCCESS_TIMES, 0);
    }

    /**
     * If level is passed more than once, the award count will not increase.
     */
    public void produceCount() {
        // A per-level flag makes replays of the same level add nothing. Both counters and the flag
        // are written only the first time.
        String key = "hero_success_magic_piece_prefix" + GamePlayManager.getCurLevelDone();
        boolean passed = PrefUtil.getKeyBoolean(key, false);
        if (!passed) {
            PrefUtil.setKey(PUZZLE_PLAY_SUCCESS_TIMES, getCurrentCount() + 1);
            PrefUtil.setKey(PUZZLE_PLAY_SUCCESS_TIMES_ALL, getAllCount() + 1);
            PrefUtil.setKey(key, true);
        }
    }

    public void consumeCount() {
        int count = getCurrentCount();
        // The tier stops rising at 13, and `canConsume` returns false from then on.
        if (mLastRewardTimes <= 12) {
            ++mLastRewardTimes;
        }
        PrefUtil.setKey(PUZZLE_LAST_REWARD_TIMES, mLastRewardTimes);
        // The spendable count is floored at 0, for example 7 becomes 2 and 3 becomes 0. The
        // lifetime count is not reduced.
        PrefUtil.setKey(PUZZLE_PLAY_SUCCESS_TIMES, Math.max(count - LEVEL_COUNT, 0));
    }

    public boolean canConsume() {
        int count = getCurrentCount();
        if (count >= LEVEL_COUNT
                && PrefUtil.getKeyInt(PUZZLE_PLAY_SUCCESS_TIMES_ALL, 0) >= LEVEL_COUNT * (mLastRewardTimes + 1)) {
            return mLastRewardTimes <= 12;
        }
        return false;
    }

    public int getAllCount() {
        return PrefUtil.getKeyInt(PUZZLE_PLAY_SUCCESS_TIMES_ALL, 0);
    }

    public boolean isAllPlay() {
        // True once 60 first-time level completions have been counted.
        return getAllCount() >= LEVEL_COUNT * 12;
    }

    public int getCurrentRewardLevel() {
        return mLastRewardTimes + 1;
    }
}
