package com.daltedex.module_idiomhero.crosswords.handler;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The anti-addiction play-time clock. Screens add the time they were in front; the total decides
 * the trial of a player without a real name, today's sum the daily time of a minor.
 */
public class GameTimeHandler {

    /**
     * Play time a player without a real name gets in all.
     */
    public static final long TOTAL_LIMIT_MILLIS = 60 * 60 * 1000L;
    /**
     * Play time a minor gets a day.
     */
    public static final long DAY_LIMIT_MILLIS = 90 * 60 * 1000L;

    private static final String KEY_TOTAL = "game_time_total";
    private static final String KEY_DAY_PREFIX = "game_time_day_";

    private static final GameTimeHandler sInstance = new GameTimeHandler();

    public static GameTimeHandler getInstance() {
        return sInstance;
    }

    private GameTimeHandler() {
    }

    public synchronized void addMoreGameTime(long millis) {
        if (millis <= 0) {
            return;
        }
        PrefUtil.setKey(KEY_TOTAL, PrefUtil.getKeyLong(KEY_TOTAL, 0L) + millis);
        String dayKey = dayKey();
        PrefUtil.setKey(dayKey, PrefUtil.getKeyLong(dayKey, 0L) + millis);
    }

    /**
     * True while the total play time is under the trial limit.
     */
    public boolean isTotalTimeGameValid() {
        return PrefUtil.getKeyLong(KEY_TOTAL, 0L) < TOTAL_LIMIT_MILLIS;
    }

    /**
     * True while today's play time is under the daily limit.
     */
    public boolean isDayGameTimeValid() {
        return PrefUtil.getKeyLong(dayKey(), 0L) < DAY_LIMIT_MILLIS;
    }

    private static String dayKey() {
        return KEY_DAY_PREFIX + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
