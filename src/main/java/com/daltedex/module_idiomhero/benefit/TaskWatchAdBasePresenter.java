/*
 * Counts ad views per day in `PrefEssentialUtil`, under a key suffixed with the server date. The
 * count therefore restarts whenever the server date changes. Every third view is treated as
 * rewardable. `query` does nothing here and is meant to be overridden.
 */
package com.daltedex.module_idiomhero.benefit;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TaskWatchAdBasePresenter {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String KEY_WATCH_AD_COUNT_PRE = "key_benefit_task_watch_ad_count_";

    public interface TaskWatchAdDataCalback {
        void onResult(int rewardCount, int expectCount);

        void onFailed(String err);
    }

    public void query() {
    }

    public void addCount() {
        int count = getCount();
        ++count;
        PrefEssentialUtil.setKey(getKey(), count);
    }

    public int getNextCount() {
        int count = getCount();
        ++count;
        return count;
    }

    public boolean canNextReward() {
        int count = getCount();
        ++count;
        // Checks the view about to happen. For example, a count of 5 gives a next view of 6, and 6
        // % 3 == 0 gives true.
        return count % 3 == 0;
    }

    public int getCount() {
        int count = PrefEssentialUtil.getKeyInt(TaskWatchAdBasePresenter.this.getKey(), 0);
        return count;
    }

    public int getNextViewCount() {
        // Views left until the next multiple of three. A count of 4 gives 3 - 1 = 2, and a count
        // of 3 gives a full 3.
        int count = 3 - (getCount() % 3);
        return count;
    }

    /**
     * Uses the default locale and time zone for the date. The prefix is identical in the other
     * watch-ad presenters, so they all read and write the same daily counter.
     */
    private String getKey() {
        Calendar nowWeekCalendar = Calendar.getInstance();
        long timeMillis = NewTimeLimitManager.getInst().getServerTime();
        nowWeekCalendar.setTimeInMillis(timeMillis);
        Date nowWeekStart = nowWeekCalendar.getTime();
        return KEY_WATCH_AD_COUNT_PRE + (new SimpleDateFormat(DATE_FORMAT).format(nowWeekStart));
    }
}
