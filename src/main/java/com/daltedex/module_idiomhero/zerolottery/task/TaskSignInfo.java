package com.daltedex.module_idiomhero.zerolottery.task;

import com.daltedex.module_idiomhero.zerolottery.ZeroLotteryConstant;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryTaskInfo;

/**
 * The sign-in task: the seven-day week that holds today, built from the server's sign-in count.
 */
public class TaskSignInfo extends BaseTaskInfo {
    private static final int WEEK = 7;

    /** Day numbers shown under the seven cells, startDay to startDay + 6. */
    public int[] days = new int[WEEK];
    /** Lucky codes each day's sign-in grants. */
    public int[] rewards = new int[WEEK];
    public boolean[] hasSigns = new boolean[WEEK];
    public int startDay;
    /** Today's day number: the day signed today, or the next one to sign. */
    public int today;
    /** Gaps of the week's line to fill: from the first day to the last signed one. */
    public int finishCount;
    public boolean hasSignToday;

    public static TaskSignInfo generate(ZeroLotteryTaskInfo info) {
        TaskSignInfo task = new TaskSignInfo();
        task.prizeId = info.prizeId;
        task.hasSignToday = info.hasSignToday;
        task.today = info.hasSignToday ? Math.max(1, info.signin) : info.signin + 1;
        task.startDay = (task.today - 1) / WEEK * WEEK + 1;
        for (int i = 0; i < WEEK; i++) {
            task.days[i] = task.startDay + i;
            task.rewards[i] = 1;
            task.hasSigns[i] = task.days[i] <= info.signin;
        }
        int signedInWeek = info.signin - task.startDay + 1;
        task.finishCount = Math.max(0, Math.min(WEEK - 1, signedInWeek - 1));
        task.title = "每日签到";
        task.subTitle = "每天签到并看完视频，领1个幸运码";
        task.buttonContent = info.hasSignToday ? "已签到" : "签到领码";
        task.buttonStyle = ZeroLotteryConstant.TASK_BUTTON_STYLE_RIGHT_TOP;
        return task;
    }
}
