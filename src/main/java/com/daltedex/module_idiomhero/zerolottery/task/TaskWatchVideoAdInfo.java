package com.daltedex.module_idiomhero.zerolottery.task;

import com.daltedex.module_idiomhero.zerolottery.ZeroLotteryConstant;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryTaskInfo;

/**
 * The watch-video task: each video watched to the end earns a lucky code.
 */
public class TaskWatchVideoAdInfo extends BaseTaskInfo {
    /** Videos rewarded today. */
    public int viewCount;

    public static TaskWatchVideoAdInfo generate(ZeroLotteryTaskInfo info) {
        TaskWatchVideoAdInfo task = new TaskWatchVideoAdInfo();
        task.prizeId = info.prizeId;
        task.viewCount = info.view;
        task.title = "看视频领幸运码";
        task.subTitle = String.format("看完一个视频领1个幸运码，今日已领%s次", info.view);
        task.buttonContent = "去观看";
        task.buttonStyle = ZeroLotteryConstant.TASK_BUTTON_STYLE_VERTICAL_CENTER;
        return task;
    }
}
