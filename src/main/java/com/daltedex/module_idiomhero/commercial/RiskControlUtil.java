/*
 * Reads remote controller values through IdiomHeroEntry to reroute reward ad ids and to switch
 * naga icon ads off, and recognizes naga icon placement ids.
 */
package com.daltedex.module_idiomhero.commercial;

import com.daltedex.module_idiomhero.common.IdiomHeroEntry;

/**
 * @description: 风控相关工具类
 */
public class RiskControlUtil {

    private static final String KEY_REWARD_SHOW_TYPE = "reward_show_type"; //跳过奖励
    public static final String KEY_NAGA_ICON_SHOW_STATUS = "naga_icon_show_status"; //全网广告显示状态, closed为不显示
    public static final String VALUE_CLOSED = "closed";
    private static final String VALUE_SKIP = "skip"; // 跳过奖励

    /**
     * Any value other than skip, including null, returns adId unchanged, because equals is called
     * on the constant.
     */
    public static int checkRewardShowType(int adId) {
        String value = IdiomHeroEntry.getControllerResult(KEY_REWARD_SHOW_TYPE);
        if (VALUE_SKIP.equals(value)) {
            return AdConstants.TU_SKIP_REWARD;
        } else {
            return adId;
        }
    }

    public static boolean closeNagaIcon() {
        String value = IdiomHeroEntry.getControllerResult(KEY_NAGA_ICON_SHOW_STATUS);
        return VALUE_CLOSED.equals(value);
    }

    /**
     * 判断广告位id是否是naga icon类型
     *
     * @param adId 广告位id
     */
    public static boolean isNagaIconTU(int adId) {
        // Only the three naga ids from AdConstants match; any other id, including TU_SKIP_REWARD,
        // returns false.
        return adId == AdConstants.AD_LOTTERY_NAGA_ICON_TU
                || adId == AdConstants.AD_BENEFIT_NAGA_ICON_TU
                || adId == AdConstants.AD_MAIN_MAP_NAGA;
    }
}
