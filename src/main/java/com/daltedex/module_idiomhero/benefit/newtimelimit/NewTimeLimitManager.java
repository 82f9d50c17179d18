package com.daltedex.module_idiomhero.benefit.newtimelimit;

import android.os.SystemClock;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_idiomhero.crosswords.GamePlayManager;

/**
 * The new-user time-limited benefit: keeps the server clock (from the last server timestamp plus
 * the time elapsed since) and the new-user window, which opens at the first server time seen and
 * lasts WINDOW_DAYS days.
 */
public class NewTimeLimitManager {
    private static final String KEY_START_TIME = "key_benefit_ntl_start_time";
    private static final int WINDOW_DAYS = 7;
    private static final long WINDOW_MS = WINDOW_DAYS * 24 * 3600 * 1000L;

    /** The 42 levels whose passing earns a reward, in grid order. */
    public static final int[] REWARD_LEVEL = new int[42];
    /** Each seventh reward level, the end of a grid row, pays double. */
    private static final int DOUBLE_EVERY = 7;

    static {
        for (int i = 0; i < REWARD_LEVEL.length; i++) {
            REWARD_LEVEL[i] = i + 1;
        }
    }

    private static final NewTimeLimitManager sInst = new NewTimeLimitManager();

    private long mServerTimeMs;
    private long mElapsedAtUpdate;

    public static NewTimeLimitManager getInst() {
        return sInst;
    }

    /**
     * Takes the server timestamp (seconds) of a reply; the first one also opens the new-user
     * window.
     */
    public synchronized void updateCurrentTime(int serverTsSec) {
        if (serverTsSec <= 0) {
            return;
        }
        mServerTimeMs = serverTsSec * 1000L;
        mElapsedAtUpdate = SystemClock.elapsedRealtime();
        if (PrefEssentialUtil.getKeyLong(KEY_START_TIME, 0L) <= 0) {
            PrefEssentialUtil.setKey(KEY_START_TIME, mServerTimeMs);
        }
    }

    /**
     * Server time in ms; the device clock until a server timestamp has been seen.
     */
    public synchronized long getServerTime() {
        if (mServerTimeMs <= 0) {
            return System.currentTimeMillis();
        }
        return mServerTimeMs + SystemClock.elapsedRealtime() - mElapsedAtUpdate;
    }

    /**
     * Seconds left in the new-user window, 0 when it is over or has not opened.
     */
    public int getTimeCountDownInSec() {
        long start = PrefEssentialUtil.getKeyLong(KEY_START_TIME, 0L);
        if (start <= 0) {
            return 0;
        }
        long left = start + WINDOW_MS - getServerTime();
        return left > 0 ? (int) (left / 1000) : 0;
    }

    public boolean isTimeOver() {
        return getTimeCountDownInSec() <= 0;
    }

    /**
     * Level rewards still ahead of the player.
     */
    public int getCurPrizeCount() {
        int done = GamePlayManager.getCurLevelDone();
        int count = 0;
        for (int level : REWARD_LEVEL) {
            if (level > done) {
                count++;
            }
        }
        return count;
    }

    public boolean isDoubleRewardLevel(int level) {
        for (int i = 0; i < REWARD_LEVEL.length; i++) {
            if (REWARD_LEVEL[i] == level) {
                return (i + 1) % DOUBLE_EVERY == 0;
            }
        }
        return false;
    }
}
