/*
 * Subclass of the watch-ad base that reports the raw daily count in `query` and rewards only the
 * 2nd, 4th and 6th views. Like the other presenters, it reads and writes the count under the
 * shared key made from the prefix and the server date. `getNextViewCount` uses pairs, independent
 * of the reward cap.
 */
package com.daltedex.module_idiomhero.benefit;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TaskWatchAdPresenterV3 extends TaskWatchAdBasePresenter {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String KEY_WATCH_AD_COUNT_PRE = "key_benefit_task_watch_ad_count_";

    private TaskWatchAdDataCalback mListener;

    public TaskWatchAdPresenterV3(TaskWatchAdDataCalback listener) {
        mListener = listener;
    }

    public void query() {
        int count = getCount();

        int rewardCount = 0;
        int expectCount = 0;
        // Every branch yields the same result: both values equal the count when it is positive,
        // and 0 and 0 otherwise. For example, a count of 5 gives 5 and 5.
        if (count <= 0) {
            rewardCount = 0;
            expectCount = 0;
        } else if (count == 1) {
            rewardCount = 1;
            expectCount = 1;
        } else if (count == 2) {
            rewardCount = 2;
            expectCount = 2;
        } else if (count == 3) {
            rewardCount = 3;
            expectCount = 3;
        } else {
            rewardCount = count;
            expectCount = count;
        }

        if (mListener != null) {
            mListener.onResult(rewardCount, expectCount);
        }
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
        // Capped at the 6th view. A count of 5 gives 6, which is true, while a count of 6 gives 7,
        // which is false.
        return count == 2 || count == 4 || count == 6;
    }

    public int getCount() {
        int count = PrefEssentialUtil.getKeyInt(TaskWatchAdPresenterV3.this.getKey(), 0);
        return count;
    }

    public int getNextViewCount() {
        // Alternates between 2 and 1 for every count, even after the 6th view, when
        // `canNextReward` no longer returns true.
        int count = 2 - (getCount() % 2);
        return count;
    }

    private String getKey() {
        Calendar nowWeekCalendar = Calendar.getInstance();
        long timeMillis = NewTimeLimitManager.getInst().getServerTime();
        nowWeekCalendar.setTimeInMillis(timeMillis);
        Date nowWeekStart = nowWeekCalendar.getTime();
        return KEY_WATCH_AD_COUNT_PRE + (new SimpleDateFormat(DATE_FORMAT).format(nowWeekStart));
    }
}
