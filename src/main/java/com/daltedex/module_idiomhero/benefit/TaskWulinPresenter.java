/*
 * Computes the daily status of a task as one of three `STATUS_` constants, using the server time.
 * A claim recorded today in `PrefEssentialUtil` means finished. Otherwise, a
 * `KEY_LAST_SUCCESS_TIME` from the same day in `PrefUtil` means waiting for the claim. Anything
 * else means not yet done. `rewardDone` stores the claim time.
 */
package com.daltedex.module_idiomhero.benefit;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.benefit.newtimelimit.NewTimeLimitManager;

public class TaskWulinPresenter {
    private static final String KEY_WULIN_REWARD_LAST_TIME = "key_benefit_task_wulin_reward_last_time";

    public static final int STATUS_GO = 1;        // 未达成状态
    public static final int STATUS_WAIT_REWARD = 2;  // 已达成未领取状态
    public static final int STATUS_REWARD_FINISHED = 3;     // 已领取状态(已完成)

    private TaskWulinDataCalback mListener;

    public interface TaskWulinDataCalback {
        void onResult(int status);

        void onFailed(String msg);
    }

    public TaskWulinPresenter(TaskWulinDataCalback listener) {
        mListener = listener;
    }

    public void query() {
        int status = STATUS_GO;

        long time = NewTimeLimitManager.getInst().getServerTime();
        long timePre = PrefEssentialUtil.getKeyLong(KEY_WULIN_REWARD_LAST_TIME, 0L);
        // Checked first, so a claimed day stays finished even if a success was also recorded
        // today.
        if (BenefitUtil.isSameDay(time, timePre)) {
            status = STATUS_REWARD_FINISHED;
        } else {
            // Read from `PrefUtil`, a different store from the `PrefEssentialUtil` that holds the
            // claim time.
            long timexxxx = PrefUtil.getKeyLong("KEY_LAST_SUCCESS_TIME", 0L);
            if (BenefitUtil.isSameDay(time, timexxxx)) {
                status = STATUS_WAIT_REWARD;
            } else {
                status = STATUS_GO;
            }
        }

        if (mListener != null) {
            mListener.onResult(status);
        }
    }

    public void rewardDone() {
        // Stores the server time, the same clock that `query` compares against.
        PrefEssentialUtil.setKey(KEY_WULIN_REWARD_LAST_TIME, NewTimeLimitManager.getInst().getServerTime());
    }
}
