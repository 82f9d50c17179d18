/*
 * Subclass that counts ad views in pairs rather than threes. It overrides every public method of
 * the base. Its private key builder and constants shadow the base's private ones but produce the
 * same key string, so the stored daily count is shared. `query` reports completed pairs and
 * progress toward the next pair.
 */
package com.daltedex.module_idiomhero.benefit;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TaskWatchAdPresenterV2 extends TaskWatchAdBasePresenter {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String KEY_WATCH_AD_COUNT_PRE = "key_benefit_task_watch_ad_count_";

    private TaskWatchAdDataCalback mListener;

    public TaskWatchAdPresenterV2(TaskWatchAdDataCalback listener) {
        mListener = listener;
    }

    public void query() {
        int count = getCount();
        // For example, a count of 5 gives 2 completed pairs and 1 view toward the next.
        int rewardCount = count / 2;
        int expectCount = count % 2;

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
        // Every even-numbered view qualifies. A count of 3 gives 4, which is true.
        return count % 2 == 0;
    }

    public int getCount() {
        int count = PrefEssentialUtil.getKeyInt(TaskWatchAdPresenterV2.this.getKey(), 0);
        return count;
    }

    public int getNextViewCount() {
        // Views left until the next even count. A count of 3 gives 1, and a count of 4 gives 2.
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
