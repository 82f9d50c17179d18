/*
 * Small helpers for the benefit centre: a local calendar-day comparison and per-prize reward
 * statistics.
 */
package com.daltedex.module_idiomhero.benefit;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.benefit.model.BenefitRewardPrize;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BenefitUtil {

    /**
     * True when both times (ms) fall on the same local calendar day.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year and day-of-year must both match, so the same date a year apart counts as different.
        // The default time zone decides where a day ends.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Records each granted prize with the reward type that granted it.
     */
    public static void recordReward(List<BenefitRewardPrize> list, String type) {
        if (list == null) {
            return;
        }
        // One statistic record per prize, each in a fresh map.
        for (BenefitRewardPrize prize : list) {
            Map<String, Object> map = new HashMap<>();
            map.put("reward_type", type);
            map.put("reward_title", prize.title);
            map.put("reward_count", prize.count);
            StatRecorder.record("path_benefit_center", map);
        }
    }
}
