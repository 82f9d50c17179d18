/*
 * Ad placement ids, each formed by adding a fixed offset to a prefix read from the app manifest,
 * so one build setting shifts every id together. The fields are computed at runtime rather than
 * being compile-time constants, so they can't serve as switch case labels. Callers compare them
 * with ==, as RiskControlUtil does.
 */
package com.daltedex.module_idiomhero.commercial;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_idiomhero.utils.ManifestMetaInfoUtil;

public class AdConstants {

    /**
     * Evaluated once, when the class is first loaded, through the app context from BaseUtil. That
     * context must already be set before any field here is touched, and the prefix stays fixed
     * afterwards.
     */
    public static final int MATRIX_TU_PREFIX = ManifestMetaInfoUtil.getTuPrefix(BaseUtil.getAppContext());

    /**
     * Worked example: with a prefix of 1000 this id is 1201 and the fullscreen one below is 1002;
     * only the offsets are fixed in code.
     */
    public static final int AD_ADD_HP_REWARD_TU = MATRIX_TU_PREFIX + 201;
    public static final int AD_THIRD_PLAY_FULLSCREEN_TU = MATRIX_TU_PREFIX + 2;

    public static final int AD_ACTIVITY_DONE_TU = MATRIX_TU_PREFIX + 203;
    public static final int AD_ADD_PROP_REWARD_TU = MATRIX_TU_PREFIX + 204; // 道具查看广告
    public static final int AD_EXTRA_TICKET_REWARD_TU = MATRIX_TU_PREFIX + 205; // 免费抽奖券领取
    public static final int AD_TARGET_DIALOG_TU = MATRIX_TU_PREFIX + 206; // 目标关卡结束弹窗

    public static final int AD_EXTRA_TICKET_DOUBLE_REWARD_TU = MATRIX_TU_PREFIX + 207; // 额外关卡奖励翻倍
    public static final int AD_COMPETE_CONTINUE_TU = MATRIX_TU_PREFIX + 208; // 竞赛继续
    public static final int AD_COMPETE_RESTART_TU = MATRIX_TU_PREFIX + 209; // 竞赛重来
    public static final int AD_COMPETE_DOUBLE_REWARD_TU = MATRIX_TU_PREFIX + 210; // 竞赛翻倍

    public static final int AD_LOTTERY_EXCHANGE_TU = MATRIX_TU_PREFIX + 230; // 抽奖兑换券
    public static final int AD_LOTTERY_PRIZE_DIALOG_TU = MATRIX_TU_PREFIX + 131; // 抽奖中奖
    public static final int AD_LOTTERY_VIP_TU = MATRIX_TU_PREFIX + 280; // 抽奖VIP通道

    /**
     * This id, AD_LOTTERY_NAGA_ICON_TU and AD_MAIN_MAP_NAGA are the three ids
     * RiskControlUtil.isNagaIconTU treats as naga icon placements.
     */
    public static final int AD_BENEFIT_NAGA_ICON_TU = MATRIX_TU_PREFIX + 87; // 福利中心naga icon
    public static final int AD_LOTTERY_NAGA_ICON_TU = MATRIX_TU_PREFIX + 85; // 抽奖页面naga icon

    public static final int AD_WULINDAHUI_CHANCE_IDIOM_REWARD_TU =  MATRIX_TU_PREFIX + 211;
    public static final int AD_GUESS_IDIOM_REWARD_TU =  MATRIX_TU_PREFIX + 212;
    public static final int AD_GUESS_IDIOM_DONE_TU =  MATRIX_TU_PREFIX + 213;
    public static final int AD_GUESS_IDIOM_GUESS_BANNER_TU = MATRIX_TU_PREFIX + 17; // guess idiom banner
    public static final int AD_ACTIVITY_GUESS_DONE_TU = MATRIX_TU_PREFIX + 118; // 猜成语浮层广告
    public static final int AD_GUESS_REVIVE_TU = MATRIX_TU_PREFIX + 240; // 猜成语 免费复活

    public static final int AD_PET_IDIOM_LEVEL_TU =  MATRIX_TU_PREFIX + 22;  // 全民猜你懂横幅
    public static final int AD_WULIN_IDIOM_LEVEL_TU =  MATRIX_TU_PREFIX + 224;
    public static final int AD_GUESS_IDIOM_LEVEL_TU =  MATRIX_TU_PREFIX + 225;
    public static final int AD_UNLOCK_DIALOG_TU = MATRIX_TU_PREFIX + 34;
    public static final int AD_UNLOCK_SKIN_FULLSCREEN_TU = MATRIX_TU_PREFIX + 43;
    public static final int AD_CHANGE_SKIN_DIALOG_CLOSE_TU = MATRIX_TU_PREFIX + 42;
    public static final int AD_GET_COIN_DIALOG_TU = MATRIX_TU_PREFIX + 263;
    public static final int AD_LOTTERY_RED_PACKET_TU = MATRIX_TU_PREFIX + 269; //红包入口
    public static final int AD_LOTTERY_RED_PACKET_SUCCESS_TU = MATRIX_TU_PREFIX + 603; //提现成功红包入口
    public static final int AD_LOTTERY_RED_PACKET_SUCCESS_TU_OPT = MATRIX_TU_PREFIX + 606; //提现成功红包入口

    public static final int AD_ZERO_LOTTERY_DETAIL_TASK_SIGN_REWARD_TU = MATRIX_TU_PREFIX + 266; // 0元抽奖明细任务签到任务
    public static final int AD_ZERO_LOTTERY_DETAIL_TASK_WATCH_REWARD_TU = MATRIX_TU_PREFIX + 267; // 0元抽奖明细任务查看广告
    public static final int BENEFIT_TASK_WATCH_AD = MATRIX_TU_PREFIX + 268; // 任务中心查看广告
    public static final int AD_NEW_BEE_BOOMB_TU = MATRIX_TU_PREFIX + 665; // 新人炸弹

    public static final int AD_MAGIC_PIECE_TU = MATRIX_TU_PREFIX + 332; // 翻神符奖励翻倍
    // 跳过奖励(风控用)
    public static final int TU_SKIP_REWARD = MATRIX_TU_PREFIX + 199;
    public static final int AD_NEW_USER_DIALOG_TU = MATRIX_TU_PREFIX + 286; // 新人红包
    public static final int AD_NEW_USER_PATCH_DIALOG_TU = MATRIX_TU_PREFIX + 118; // 新人红包补发

    public static final int AD_MAIN_MAP_NAGA = MATRIX_TU_PREFIX + 326; // 主地图头顶naga icon

    public static final int AD_BOX_VIDEO = MATRIX_TU_PREFIX + 325; // 商店宝箱视频奖励
    public static final int AD_SIGN_SUCCESS_REWARD = MATRIX_TU_PREFIX + 333; // 签到成功弹窗奖励
    public static final int AD_GET_LUCK_REWARD = MATRIX_TU_PREFIX + 285; // 获得幸运
    public static final int AD_HUNDRED_PRIZE_DIALOG = MATRIX_TU_PREFIX + 607; // 百元红包中奖弹窗
    public static final int AD_HUNDRED_LOTTERY_TIME = MATRIX_TU_PREFIX + 601; // 云抽奖增加次数

    /**
     * Like every id above, this one moves with the prefix; a new placement needs its own offset
     * added to MATRIX_TU_PREFIX.
     */
    public static final int TU_FORCE_UPDATE = MATRIX_TU_PREFIX + 61;
}
