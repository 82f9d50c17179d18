package com.daltedex.module_idiomhero.zerolottery.task;

import com.daltedex.module_idiomhero.zerolottery.ZeroLotteryConstant;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryTaskInfo;

/**
 * The challenge task: passed levels are banked, and every perNum of them exchange for a lucky
 * code.
 */
public class TaskChallengeLuckyCodeInfo extends BaseTaskInfo {
    /** Levels banked for exchange. */
    public int canExchangeNum;
    /** Levels one lucky code costs. */
    public int perNum;

    public static TaskChallengeLuckyCodeInfo generate(ZeroLotteryTaskInfo info) {
        TaskChallengeLuckyCodeInfo task = new TaskChallengeLuckyCodeInfo();
        task.prizeId = info.prizeId;
        task.canExchangeNum = info.canExchangeFight;
        task.perNum = info.perExchangeNum;
        task.title = "闯关领幸运码";
        task.subTitle = "";
        task.buttonContent = task.perNum > 0 && task.canExchangeNum >= task.perNum ? "兑换" : "去闯关";
        task.buttonStyle = ZeroLotteryConstant.TASK_BUTTON_STYLE_VERTICAL_CENTER;
        return task;
    }
}
