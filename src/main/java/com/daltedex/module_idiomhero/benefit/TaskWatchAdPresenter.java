/*
 * Tracks daily ad views in groups of three, without extending `TaskWatchAdBasePresenter`. It uses
 * the same server-date preference key, so it shares the same stored count. `query` converts the
 * count into a reward count and a progress count for the listener. `addCount` persists one more
 * view, and `canNextReward` tells whether the coming view completes a group.
 */
package com.daltedex.module_idiomhero.benefit;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TaskWatchAdPresenter {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String KEY_WATCH_AD_COUNT_PRE = "key_benefit_task_watch_ad_count_";

    public interface TaskWatchAdDataCalback {
        void onResult(int rewardCount, int expectCount);

        void onFailed(String err);
    }

    private TaskWatchAdDataCalback mListener;

    public TaskWatchAdPresenter(TaskWatchAdDataCalback listener) {
        mListener = listener;
    }

    public void query() {
        int count = getCount();

        // For counts 0 to 8 this equals `rewardCount = count / 3` and `expectCount = count % 3`.
        // For example, 7 gives 2 and 1. Any count of 9 or more gives 3 and 3.
        int rewardCount = 0;
        int expectCount = 0;
        if (count <= 0) {
            rewardCount = 0;
            expectCount = 0;
        } else if (count == 1) {
            rewardCount = 0;
            expectCount = 1;
        } else if (count == 2) {
            rewardCount = 0;
            expectCount = 2;
        } else if (count == 3) {
            rewardCount = 1;
            expectCount = 0;
        } else if (count == 4) {
            rewardCount = 1;
            expectCount = 1;
        } else if (count == 5) {
            rewardCount = 1;
            expectCount = 2;
        } else if (count == 6) {
            rewardCount = 2;
            expectCount = 0;
        } else if (count == 7) {
            rewardCount = 2;
            expectCount = 1;
        } else if (count == 8) {
            rewardCount = 2;
            expectCount = 2;
        } else {
            // Both values are 3 for every count of 9 or more, regardless of how far past 9 it is.
            rewardCount = 3;
            expectCount = 3;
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
        // Only the 3rd, 6th and 9th views qualify. A count of 8 gives true, while a count of 9
        // gives 10 and therefore false.
        return count == 3 || count == 6 || count == 9;
    }

    /**
     * Private here, unlike the public `getCount` in the base class.
     */
    private int getCount() {
        int count = PrefEssentialUtil.getKeyInt(TaskWatchAdPresenter.this.getKey(), 0);
        return count;
    }

    /**
     * Builds the same key string as the base class, so both operate on one stored value.
     */
    private String getKey() {
        Calendar nowWeekCalendar = Calendar.getInstance();
        long timeMillis = NewTimeLimitManager.getInst().getServerTime();
        nowWeekCalendar.setTimeInMillis(timeMillis);
        Date nowWeekStart = nowWeekCalendar.getTime();
        return KEY_WATCH_AD_COUNT_PRE + (new SimpleDateFormat(DATE_FORMAT).format(nowWeekStart));
    }
}
